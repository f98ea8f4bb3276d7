// Stand-in for Minecraft's class_327 (TextRenderer): not Minecraft's code.
package net.minecraft;

public class class_327 {
    /** getWidth: 6 pixels a character. */
    public int method_1727(String text) {
        return 6 * text.length();
    }
}
