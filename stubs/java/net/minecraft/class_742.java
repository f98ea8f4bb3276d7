// Stand-in for Minecraft's class_742 (AbstractClientPlayerEntity): not Minecraft's code.
package net.minecraft;

public abstract class class_742 extends class_1657 {
    protected class_742(class_1937 world, String name) {
        super(world, name);
    }
}
