// Stand-in for Minecraft's class_5539 (HeightLimitView): not Minecraft's code.
package net.minecraft;

public interface class_5539 {
    int method_31607();
}
