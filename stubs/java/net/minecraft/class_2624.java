// Stand-in for Minecraft's class_2624 (LockableContainerBlockEntity): not Minecraft's code.
package net.minecraft;

public abstract class class_2624 extends class_2586 {
    protected class_2624(class_2338 pos) {
        super(pos);
    }
}
