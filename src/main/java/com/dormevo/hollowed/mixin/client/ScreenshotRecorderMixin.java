/*
 * Randomly paints horror-style marks onto the image returned by the method_1663 hook of class_318,
 * after HollowedClient.getHollowingLevel() passes a threshold. onTakeScreenshot decides whether to
 * act, applyScreenshotAnomaly picks one effect by tier, and each effect reads pixels with
 * method_4315 and writes them back with method_4305 on that same image. The effects share
 * drawPixelChar with its 3x5 glyph table and the per-pixel helpers blendToBlack, blendColor and
 * getBrightness. A single static Random drives every choice, so the position, size and kind of
 * mark differ from one capture to the next.
 */
package com.dormevo.hollowed.mixin.client;

import com.dormevo.hollowed.HollowedClient;

import java.util.Random;

import net.minecraft.class_1011;
import net.minecraft.class_276;
import net.minecraft.class_318;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_318.class)
public class ScreenshotRecorderMixin {
    /**
     * One generator is shared by all the static methods below.
     */
    private static Random random = new Random();

    // Modifică imaginea capturată înainte de a fi returnată
    @Inject(method = "method_1663", at = @At("RETURN"))
    private static void onTakeScreenshot(class_276 framebuffer, CallbackInfoReturnable<class_1011> cir) {
        // Runs at RETURN, so the effects change the returned image before the caller receives it.
        // Below 0.45 nothing is touched, and at or above it only about 40% of captures are
        // changed.
        float hollowing = HollowedClient.getHollowingLevel();
        if (hollowing >= 0.45F && random.nextFloat() < 0.4F) {
            class_1011 screenshot = cir.getReturnValue();
            if (screenshot != null) {
                applyScreenshotAnomaly(screenshot, hollowing);
            }
        }
    }

    private static void applyScreenshotAnomaly(class_1011 image, float hollowing) {
        // Width and height are read once here and passed down, so every effect bounds-checks
        // against the same size.
        int width = image.method_4307();
        int height = image.method_4323();

        // LEVEL 3 (75%+): Anomalii evidente
        if (hollowing >= 0.75F) {
            // Each tier draws exactly one effect with equal odds, for example 1 in 5 at this tier.
            int type = random.nextInt(5);
            switch (type) {
                case 0 -> addDistantFigure(image, width, height, true);
                case 1 -> addCreepyFace(image, width, height);
                case 2 -> addHiddenText(image, width, height, true);
                case 3 -> addCornerShadow(image, width, height, true);
                case 4 -> addGlitchCorruption(image, width, height);
            }
        }
        // LEVEL 2 (55-75%): Subtle detectabile
        else if (hollowing >= 0.55F) {
            int type = random.nextInt(4);
            switch (type) {
                case 0 -> addDistantFigure(image, width, height, false);
                case 1 -> addHiddenText(image, width, height, false);
                case 2 -> addCornerShadow(image, width, height, false);
                case 3 -> addSubtleEyes(image, width, height);
            }
        }
        // LEVEL 1 (45-55%): Foarte subtle
        else {
            int type = random.nextInt(3);
            switch (type) {
                case 0 -> addVerySubtleShadow(image, width, height);
                case 1 -> addTinyText(image, width, height);
                case 2 -> addSlightDiscoloration(image, width, height);
            }
        }
    }

    private static void addDistantFigure(class_1011 image, int width, int height, boolean obvious) {
        // Poziție pe margini sau în centru
        int figureX;
        if (random.nextBoolean()) {
            // Half the time the figure stands near a side and half the time in the middle. With
            // width 1920 that gives x in [240, 480) or [1440, 1680) near a side, or [480, 1440) in
            // the middle.
            figureX = random.nextBoolean() ? width / 8 + random.nextInt(width / 8) : width * 6 / 8 + random.nextInt(width / 8);
        } else {
            figureX = width / 4 + random.nextInt(width / 2);
        }

        // figureY is the figure's bottom edge, because py subtracts figureHeight, so the feet land
        // in the range from half to three quarters of the height.
        int figureY = height / 2 + random.nextInt(height / 4);
        int figureHeight = obvious ? 25 + random.nextInt(15) : 12 + random.nextInt(8);
        // For figureHeight 30 the width is 10.
        int figureWidth = figureHeight / 3;

        float opacity = obvious ? 0.7F : 0.35F;

        // Desenează siluetă simplistă
        for (int y = 0; y < figureHeight; y++) {
            for (int x = 0; x < figureWidth; x++) {
                int px = figureX + x - figureWidth / 2;
                int py = figureY + y - figureHeight;

                if (px >= 0 && px < width && py >= 0 && py < height) {
                    // Formă umană simplistă
                    boolean inFigure = false;
                    // Cap (cerc)
                    if (y < figureHeight * 0.2) {
                        // With width 10 the head spans x 2..8, the head band covers rows y < 6,
                        // and the torso covers x 2..7 for rows y < 21.
                        int headCenter = figureWidth / 2;
                        int headRadius = figureWidth / 3;
                        inFigure = Math.abs(x - headCenter) <= headRadius;
                    }
                    // Trunchi (dreptunghi)
                    else if (y < figureHeight * 0.7) {
                        inFigure = x >= figureWidth / 4 && x <= figureWidth * 3 / 4;
                    }
                    // Picioare
                    else {
                        int legGap = figureWidth / 4;
                        // With width 10 the gap is 2, so the legs are x 0..3 and x 7..9.
                        inFigure = x >= 0 && x < figureWidth / 2 - legGap / 2 || x > figureWidth / 2 + legGap / 2 && x < figureWidth;
                    }

                    if (inFigure) {
                        int original = image.method_4315(px, py);
                        // The obvious figure removes 70% of each pixel's brightness and the faint
                        // one removes 35%.
                        int darkened = blendToBlack(original, opacity);
                        image.method_4305(px, py, darkened);
                    }
                }
            }
        }
    }

    private static void addCreepyFace(class_1011 image, int width, int height) {
        // The face center stays within the middle half of the image on both axes.
        int faceX = width / 4 + random.nextInt(width / 2);
        int faceY = height / 4 + random.nextInt(height / 2);
        int faceSize = 20 + random.nextInt(15);

        // Ochi simpli care te privesc
        int eyeY = faceY - faceSize / 4;
        // With faceSize 30 the eyes sit at faceX ± 10, 7 rows above faceY, each with radius 5.
        int eyeSpacing = faceSize / 3;

        drawEye(image, faceX - eyeSpacing, eyeY, faceSize / 6, width, height);
        drawEye(image, faceX + eyeSpacing, eyeY, faceSize / 6, width, height);

        // Gură (linie întunecată)
        if (random.nextFloat() < 0.5F) {
            int mouthY = faceY + faceSize / 4;
            int mouthWidth = faceSize / 2;
            // For faceSize 30 the mouth runs from x = -7 to 6, which is 14 pixels on row faceY +
            // 7.
            for (int x = -mouthWidth / 2; x < mouthWidth / 2; x++) {
                int px = faceX + x;
                if (px >= 0 && px < width && mouthY >= 0 && mouthY < height) {
                    int original = image.method_4315(px, mouthY);
                    image.method_4305(px, mouthY, blendToBlack(original, 0.6F));
                }
            }
        }
    }

    private static void drawEye(class_1011 image, int centerX, int centerY, int radius, int width, int height) {
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                // Only points inside the circle of this radius are painted. The loop covers the
                // whole bounding square.
                if (x * x + y * y <= radius * radius) {
                    int px = centerX + x;
                    int py = centerY + y;

                    if (px >= 0 && px < width && py >= 0 && py < height) {
                        int color;
                        // Radius 5 gives a pupil of squared distance up to 4, so pupil radius 2; a
                        // radius of 1 gives a one-pixel pupil.
                        if (x * x + y * y <= radius / 2 * (radius / 2)) {
                            color = 0xFF000000; // Negru pupilă
                        } else {
                            color = 0xFFCCCCCC; // Alb ochi
                        }

                        int original = image.method_4315(px, py);
                        // The eye color is mixed 70% over the original. For a channel of 100 under
                        // the 0xCC white that gives 100·0.3 + 204·0.7 = 172 after truncation.
                        image.method_4305(px, py, blendColor(original, color, 0.7F));
                    }
                }
            }
        }
    }

    private static void addHiddenText(class_1011 image, int width, int height, boolean obvious) {
        String[] texts = {"HELP", "RUN", "SEE", "HERE", "DEAD", "SOON", "WATCH", "HIDE"};
        // Every word here uses only letters that getCharPattern defines, so none of them draws a
        // blank cell.
        String text = texts[random.nextInt(texts.length)];

        int textX = width / 4 + random.nextInt(width / 2);
        int textY = height / 4 + random.nextInt(height / 2);

        // Text foarte estompat
        float opacity = obvious ? 0.15F : 0.06F;

        // The glyphs are 3 pixels wide, so a 6-pixel step leaves a 3-pixel gap between letters.
        int charWidth = 6;
        for (int i = 0; i < text.length(); i++) {
            drawPixelChar(image, text.charAt(i), textX + i * charWidth, textY, width, height, opacity);
        }
    }

    private static void addCornerShadow(class_1011 image, int width, int height, boolean obvious) {
        // Umbră vagă într-un colț
        int corner = random.nextInt(4);
        // The obvious shadow covers a 60–99 pixel square and the faint one a 30–49 pixel square.
        int size = obvious ? 60 + random.nextInt(40) : 30 + random.nextInt(20);

        // Opacitate maximă (0-1)
        float maxOpacity = obvious ? 0.5F : 0.25F;

        int startX, startY, dirX, dirY;
        // The start corner and the sign of dirX and dirY together make i and j always step inward
        // from the chosen corner.
        switch (corner) {
            case 0: // Stânga-sus
                startX = 0;
                startY = 0;
                dirX = 1;
                dirY = 1;
                break;
            case 1: // Dreapta-sus
                startX = width - 1;
                startY = 0;
                dirX = -1;
                dirY = 1;
                break;
            case 2: // Stânga-jos
                startX = 0;
                startY = height - 1;
                dirX = 1;
                dirY = -1;
                break;
            default: // Dreapta-jos
                startX = width - 1;
                startY = height - 1;
                dirX = -1;
                dirY = -1;
                break;
        }

        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                int px = startX + i * dirX;
                int py = startY + j * dirY;

                if (px >= 0 && px < width && py >= 0 && py < height) {
                    // Gradient radial
                    float dist = (float) Math.sqrt(i * i + j * j) / size;
                    // Pixels beyond the quarter-circle of radius size are skipped. For size 80 the
                    // point (48, 64) has a distance of exactly 1, so its opacity is 0.
                    if (dist > 1.0F) continue;

                    // Darkening fades linearly from maxOpacity at the corner pixel down to 0 at
                    // the arc.
                    float opacity = (1.0F - dist) * maxOpacity;
                    int original = image.method_4315(px, py);
                    image.method_4305(px, py, blendToBlack(original, opacity));
                }
            }
        }
    }

    private static void addSubtleEyes(class_1011 image, int width, int height) {
        // Două puncte ca ochi într-o zonă întunecată
        for (int attempt = 0; attempt < 20; attempt++) {
            int x = random.nextInt(width);
            int y = random.nextInt(height);
            int color = image.method_4315(x, y);

            // Caută loc întunecat
            if (getBrightness(color) < 50) {
                // With eyeSize 2 each eye is a 5x5 square. With spacing 10 the eye centers sit at
                // x − 5 and x + 5.
                int eyeSize = 2 + random.nextInt(2);
                int eyeSpacing = 8 + random.nextInt(5);

                // Ochi stâng
                for (int ey = -eyeSize; ey <= eyeSize; ey++) {
                    for (int ex = -eyeSize; ex <= eyeSize; ex++) {
                        int px = x - eyeSpacing / 2 + ex;
                        int py = y + ey;
                        if (px >= 0 && px < width && py >= 0 && py < height) {
                            // The pixel is overwritten outright rather than blended, so each eye
                            // is a solid block.
                            image.method_4305(px, py, 0xFF000020); // Roșu întunecat (ABGR)
                        }
                    }
                }

                // Ochi drept
                for (int ey = -eyeSize; ey <= eyeSize; ey++) {
                    for (int ex = -eyeSize; ex <= eyeSize; ex++) {
                        int px = x + eyeSpacing / 2 + ex;
                        int py = y + ey;
                        if (px >= 0 && px < width && py >= 0 && py < height) {
                            image.method_4305(px, py, 0xFF000020);
                        }
                    }
                }
                break;
            }
        }
    }

    private static void addGlitchCorruption(class_1011 image, int width, int height) {
        // Linii orizontale corupte
        int lineCount = 5 + random.nextInt(10);
        for (int i = 0; i < lineCount; i++) {
            int y = random.nextInt(height);
            int lineHeight = 1 + random.nextInt(3);
            int offset = random.nextInt(20) - 10;

            // The check y + ly < height stops a band at the bottom edge of the image.
            for (int ly = 0; ly < lineHeight && y + ly < height; ly++) {
                for (int x = 0; x < width; x++) {
                    // Adding width before the modulo keeps a negative shift in range. For example
                    // x = 0 with offset −10 on a 1920-wide image reads column 1910.
                    int srcX = (x + offset + width) % width;
                    int color = image.method_4315(srcX, y + ly);

                    // Slightly red tint (the image's pixels are ABGR)
                    int r = Math.min(255, (color & 0xFF) + 30);
                    int g = (color >> 8) & 0xFF;
                    int b = color >> 16 & 0xFF;
                    // The & 0xFF mask is needed because >> copies the sign bit into the high bits.
                    int alpha = (color >> 24) & 0xFF;

                    image.method_4305(x, y + ly, alpha << 24 | (b << 16) | (g << 8) | r);
                }
            }
        }
    }

    private static void addVerySubtleShadow(class_1011 image, int width, int height) {
        // Umbra aproape invizibilă
        int shadowX = random.nextInt(width);
        int shadowY = random.nextInt(height);
        // The radius is 20–49. Darkening is at most 8% at the center and falls to 0 at the edge.
        int size = 20 + random.nextInt(30);

        for (int y = -size; y < size; y++) {
            for (int x = -size; x < size; x++) {
                int px = shadowX + x;
                int py = shadowY + y;

                if (px >= 0 && px < width && py >= 0 && py < height) {
                    float dist = (float) Math.sqrt(x * x + y * y) / size;
                    if (dist > 1.0F) continue;

                    float opacity = (1.0F - dist) * 0.08F;
                    int original = image.method_4315(px, py);
                    image.method_4305(px, py, blendToBlack(original, opacity));
                }
            }
        }
    }

    private static void addTinyText(class_1011 image, int width, int height) {
        // Cuvânt foarte mic într-o poziție aleatoare
        String[] words = {"hi", "no", "run", "see"};
        String word = words[random.nextInt(words.length)];

        // The start point stays at least 20 pixels from the right edge and 10 from the bottom.
        // Three 4-pixel steps need only 11 columns of that room.
        int x = random.nextInt(width - 20);
        int y = random.nextInt(height - 10);

        // Text extrem de subtil
        for (int i = 0; i < word.length(); i++) {
            // Each letter advances 4 pixels, so letters have a 1-pixel gap and darken by only 4%.
            drawPixelChar(image, word.charAt(i), x + i * 4, y, width, height, 0.04F);
        }
    }

    private static void addSlightDiscoloration(class_1011 image, int width, int height) {
        // Zonă ușor roșiatică
        int centerX = random.nextInt(width);
        int centerY = random.nextInt(height);
        // The radius is 30–79, and only the disc inside it is tinted.
        int radius = 30 + random.nextInt(50);

        for (int y = -radius; y < radius; y++) {
            for (int x = -radius; x < radius; x++) {
                int px = centerX + x;
                int py = centerY + y;

                if (px >= 0 && px < width && py >= 0 && py < height) {
                    float dist = (float) Math.sqrt(x * x + y * y) / radius;
                    if (dist > 1.0F) continue;

                    // Tentă foarte slabă, mai puternică spre centru
                    float intensity = (1.0F - dist) * 0.05F;
                    int color = image.method_4315(px, py);
                    int r = color & 0xFF;
                    int g = color >> 8 & 0xFF;
                    int b = color >> 16 & 0xFF;
                    int alpha = color >> 24 & 0xFF;

                    // Mai mult roșu, puțin mai puțin verde și albastru
                    r = Math.min(255, r + (int) (30 * intensity));
                    g = Math.max(0, g - (int) (10 * intensity));
                    b = Math.max(0, b - (int) (10 * intensity));

                    image.method_4305(px, py, alpha << 24 | (b << 16) | (g << 8) | r);
                }
            }
        }
    }

    private static void drawPixelChar(class_1011 image, char c, int x, int y, int width, int height, float opacity) {
        // Each pattern is indexed [row][column] with 5 rows of 3 columns, matching the loop bounds
        // below.
        int[][] pattern = getCharPattern(c);

        for (int py = 0; py < 5; py++) {
            for (int px = 0; px < 3; px++) {
                if (pattern[py][px] == 1) {
                    int imgX = x + px;
                    int imgY = y + py;

                    if (imgX >= 0 && imgX < width && imgY >= 0 && imgY < height) {
                        int original = image.method_4315(imgX, imgY);
                        image.method_4305(imgX, imgY, blendToBlack(original, opacity));
                    }
                }
            }
        }
    }

    private static int[][] getCharPattern(char c) {
        // Lower-case input is matched through toUpperCase. Any character not listed falls to the
        // all-zero default and draws nothing.
        return switch (Character.toUpperCase(c)) {
            case 'A' -> new int[][]{
                    {0, 1, 0},
                    {1, 0, 1},
                    {1, 1, 1},
                    {1, 0, 1},
                    {1, 0, 1}
            };
            case 'E' -> new int[][]{
                    {1, 1, 1},
                    {1, 0, 0},
                    {1, 1, 0},
                    {1, 0, 0},
                    {1, 1, 1}
            };
            case 'H' -> new int[][]{
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 1, 1},
                    {1, 0, 1},
                    {1, 0, 1}
            };
            case 'L' -> new int[][]{
                    {1, 0, 0},
                    {1, 0, 0},
                    {1, 0, 0},
                    {1, 0, 0},
                    {1, 1, 1}
            };
            case 'P' -> new int[][]{
                    {1, 1, 1},
                    {1, 0, 1},
                    {1, 1, 1},
                    {1, 0, 0},
                    {1, 0, 0}
            };
            case 'R' -> new int[][]{
                    {1, 1, 0},
                    {1, 0, 1},
                    {1, 1, 0},
                    {1, 0, 1},
                    {1, 0, 1}
            };
            case 'U' -> new int[][]{
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 1, 1}
            };
            case 'N' -> new int[][]{
                    {1, 0, 1},
                    {1, 1, 1},
                    {1, 1, 1},
                    {1, 0, 1},
                    {1, 0, 1}
            };
            case 'S' -> new int[][]{
                    {1, 1, 1},
                    {1, 0, 0},
                    {1, 1, 1},
                    {0, 0, 1},
                    {1, 1, 1}
            };
            case 'D' -> new int[][]{
                    {1, 1, 0},
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 1, 0}
            };
            case 'O' -> new int[][]{
                    {1, 1, 1},
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 1, 1}
            };
            case 'W' -> new int[][]{
                    {1, 0, 1},
                    {1, 0, 1},
                    {1, 1, 1},
                    {1, 1, 1},
                    {1, 0, 1}
            };
            case 'C' -> new int[][]{
                    {1, 1, 1},
                    {1, 0, 0},
                    {1, 0, 0},
                    {1, 0, 0},
                    {1, 1, 1}
            };
            case 'T' -> new int[][]{
                    {1, 1, 1},
                    {0, 1, 0},
                    {0, 1, 0},
                    {0, 1, 0},
                    {0, 1, 0}
            };
            case 'I' -> new int[][]{
                    {1, 1, 1},
                    {0, 1, 0},
                    {0, 1, 0},
                    {0, 1, 0},
                    {1, 1, 1}
            };
            default -> new int[][]{
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0}
            };
        };
    }

    /**
     * All three color channels are scaled by the same factor and alpha is kept, so the byte order
     * of the two middle and low channels does not change the result. For example, opacity 0.25
     * turns a channel of 200 into 150.
     */
    private static int blendToBlack(int color, float opacity) {
        int alpha = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        r = (int) (r * (1.0F - opacity));
        g = (int) (g * (1.0F - opacity));
        b = (int) (b * (1.0F - opacity));

        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * The original alpha is kept and the overlay's alpha byte is ignored, while each color channel
     * is mixed linearly by alpha.
     */
    private static int blendColor(int original, int overlay, float alpha) {
        int oR = (original >> 16) & 0xFF;
        int oG = (original >> 8) & 0xFF;
        int oB = original & 0xFF;
        int oA = (original >> 24) & 0xFF;

        int nR = (overlay >> 16) & 0xFF;
        int nG = (overlay >> 8) & 0xFF;
        int nB = overlay & 0xFF;

        int fR = (int) (oR * (1 - alpha) + nR * alpha);
        int fG = (int) (oG * (1 - alpha) + nG * alpha);
        int fB = (int) (oB * (1 - alpha) + nB * alpha);

        return (oA << 24) | (fR << 16) | (fG << 8) | fB;
    }

    /**
     * Returns the plain average of the three channels, from 0 to 255. Because it is symmetric,
     * channel order does not affect it.
     */
    private static int getBrightness(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return (r + g + b) / 3;
    }
}
