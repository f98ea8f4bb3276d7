// Stand-in for Minecraft's class_746 (ClientPlayerEntity): not Minecraft's code. The host copies the server player's place and look into it.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(class_1937 world, String name) {
        super(world, name);
    }
}
