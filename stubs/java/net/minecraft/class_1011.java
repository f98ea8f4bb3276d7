// Stand-in for Minecraft's class_1011 (NativeImage): not Minecraft's code.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/** An image of ABGR pixels. */
public class class_1011 {
    private final int width;
    private final int height;
    /**
     * Pixels live in a plain Java array, so nothing needs freeing. Minecraft's class holds native
     * memory and must be closed.
     */
    private final int[] pixels;

    public class_1011(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** getWidth */
    public int method_4307() {
        return width;
    }

    /** getHeight */
    public int method_4323() {
        return height;
    }

    /** getColor, ABGR */
    public int method_4315(int x, int y) {
        return pixels[index(x, y)];
    }

    /** setColor, ABGR */
    public void method_4305(int x, int y, int color) {
        pixels[index(x, y)] = color;
    }

    /** Host: writes the image as a PNG. */
    public void writePng(File file) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++) {
            image.setRGB(i % width, i / width, swapRedBlue(pixels[i]));
        }
        if (!ImageIO.write(image, "png", file)) {
            throw new IOException("No PNG writer");
        }
    }

    /** Host: ARGB to ABGR and back. */
    public static int swapRedBlue(int color) {
        return color & 0xFF00FF00 | (color >> 16 & 0xFF) | (color & 0xFF) << 16;
    }

    private int index(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside " + width + "x" + height);
        }
        return y * width + x;
    }
}
