// Stand-in for Minecraft's class_276 (Framebuffer): not Minecraft's code.
package net.minecraft;

/** A frame of ARGB pixels, row by row. */
public class class_276 {
    public final int width;
    public final int height;
    public final int[] pixels;

    public class_276(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }
}
