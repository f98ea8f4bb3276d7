// Stand-in for Minecraft's class_4185 (ButtonWidget): not Minecraft's code.
package net.minecraft;

public class class_4185 extends class_4264 {
    public class_4185(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }
}
