// Stand-in for Minecraft's class_4068 (Drawable): not Minecraft's code.
package net.minecraft;

public interface class_4068 {
    /** render */
    void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
