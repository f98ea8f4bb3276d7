// Stand-in for Minecraft's class_332 (DrawContext): not Minecraft's code.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/** Draws fills, borders, textures and text into a frame's ARGB pixels. */
public class class_332 {
    private static final Map<String, BufferedImage> TEXTURES = new HashMap<>();
    private static final Map<BufferedImage, int[]> PIXELS = new HashMap<>();
    private final class_276 frame;
    private final class_4587 matrices = new class_4587();
    private float red = 1, green = 1, blue = 1, alpha = 1;

    public class_332(class_276 frame) {
        this.frame = frame;
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return frame.width;
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return frame.height;
    }

    /** fill: the rectangle between the two corners, blended by the colour's alpha. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        int ax = Math.round(matrices.applyX(x1)), bx = Math.round(matrices.applyX(x2));
        int ay = Math.round(matrices.applyY(y1)), by = Math.round(matrices.applyY(y2));
        for (int y = Math.max(0, Math.min(ay, by)); y < Math.min(frame.height, Math.max(ay, by)); y++) {
            for (int x = Math.max(0, Math.min(ax, bx)); x < Math.min(frame.width, Math.max(ax, bx)); x++) {
                blend(x, y, argb);
            }
        }
    }

    /** drawBorder: a one-pixel outline of the w by h rectangle. */
    public void method_49601(int x, int y, int w, int h, int argb) {
        method_25294(x, y, x + w, y + 1, argb);
        method_25294(x, y + h - 1, x + w, y + h, argb);
        method_25294(x, y + 1, x + 1, y + h - 1, argb);
        method_25294(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    /** setShaderColor: the tint of later textures. */
    public void method_51422(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    /**
     * drawTexture: the w by h region at (u, v) of a texture textureWidth by textureHeight in size,
     * tinted; the image is stretched to that size and repeats past its edge.
     */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int w, int h, int textureWidth, int textureHeight) {
        BufferedImage image = texture(texture);
        int[] pixels = PIXELS.computeIfAbsent(image,
                i -> i.getRGB(0, 0, i.getWidth(), i.getHeight(), null, 0, i.getWidth()));
        float ax = matrices.applyX(x), bx = matrices.applyX(x + w);
        float ay = matrices.applyY(y), by = matrices.applyY(y + h);
        for (int py = Math.max(0, Math.round(Math.min(ay, by))); py < Math.min(frame.height, Math.round(Math.max(ay, by))); py++) {
            for (int px = Math.max(0, Math.round(Math.min(ax, bx))); px < Math.min(frame.width, Math.round(Math.max(ax, bx))); px++) {
                float lx = u + (px + 0.5f - Math.min(ax, bx)) / Math.abs(bx - ax) * w;
                float ly = v + (py + 0.5f - Math.min(ay, by)) / Math.abs(by - ay) * h;
                int c = pixels[Math.floorMod((int) (ly * image.getHeight() / textureHeight), image.getHeight()) * image.getWidth()
                        + Math.floorMod((int) (lx * image.getWidth() / textureWidth), image.getWidth())];
                int a = (int) ((c >>> 24) * alpha);
                int r = (int) ((c >> 16 & 0xFF) * red), g = (int) ((c >> 8 & 0xFF) * green), b = (int) ((c & 0xFF) * blue);
                blend(px, py, a << 24 | r << 16 | g << 8 | b);
            }
        }
    }

    /** drawText: each character but a space as a 5 by 7 block of the colour; returns the x after it. */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                method_25294(x + 6 * i, y, x + 6 * i + 5, y + 7, color);
            }
        }
        return x + textRenderer.method_1727(text);
    }

    private void blend(int x, int y, int argb) {
        int a = argb >>> 24;
        int i = y * frame.width + x;
        int dst = frame.pixels[i];
        int r = ((argb >> 16 & 0xFF) * a + (dst >> 16 & 0xFF) * (255 - a)) / 255;
        int g = ((argb >> 8 & 0xFF) * a + (dst >> 8 & 0xFF) * (255 - a)) / 255;
        int b = ((argb & 0xFF) * a + (dst & 0xFF) * (255 - a)) / 255;
        frame.pixels[i] = 0xFF000000 | r << 16 | g << 8 | b;
    }

    /** The texture from the classpath resource assets/<namespace>/<path>; a missing one throws. */
    private static synchronized BufferedImage texture(class_2960 id) {
        String name = "assets/" + id.method_12836() + "/" + id.method_12832();
        return TEXTURES.computeIfAbsent(name, n -> {
            URL url = class_332.class.getClassLoader().getResource(n);
            if (url == null) {
                throw new IllegalStateException("Missing texture " + id + " (" + n + ")");
            }
            try {
                return ImageIO.read(url);
            } catch (IOException e) {
                throw new UncheckedIOException("Unreadable texture " + n, e);
            }
        });
    }
}
