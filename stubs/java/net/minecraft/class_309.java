// Stand-in for Minecraft's class_309 (Keyboard): not Minecraft's code.
package net.minecraft;

public class class_309 {
    /** onKey: the host calls it on a key press (action 1); it does nothing itself. */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
    }
}
