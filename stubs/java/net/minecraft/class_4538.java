// Stand-in for Minecraft's class_4538 (WorldView): not Minecraft's code.
package net.minecraft;

public interface class_4538 extends class_1922, class_5539 {
    boolean method_8608();
}
