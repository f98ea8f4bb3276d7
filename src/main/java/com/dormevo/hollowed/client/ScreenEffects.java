/*
 * Draws translucent full-screen overlays each frame from state read off HollowedClient. render is
 * the single entry point: it advances a shared frame counter and lets a fake crash sequence take
 * over the whole screen. Otherwise it stacks vignette, glitch, tear, flash, breath, silence and
 * false-presence passes, then sky tint, distortion, collapse and fake debug text, each later pass
 * drawing over the earlier ones. Passes fill ARGB rectangles or draw text and take their
 * positions, sizes and alphas from one static Random, most of them re-rolled every frame.
 */
package com.dormevo.hollowed.client;

import com.dormevo.hollowed.HollowedClient;

import java.util.Random;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class ScreenEffects {

    /**
     * One generator serves every pass, and most values are drawn fresh each frame, which is what
     * makes the effects flicker instead of holding still.
     */
    private static Random random = new Random();
    private static long lastFrame = 0;
    /**
     * Incremented once per render call, fake-crash frames included; passes use it as a frame
     * clock, e.g. frameCounter % 3 gates the RGB split and % 5 the silhouette flicker.
     */
    private static int frameCounter = 0;
    /**
     * Re-rolled to -20..19 px when the tear restarts; renderScreenTear reads them as horizontal
     * shifts.
     */
    private static int[] tearOffsets = new int[20];
    /**
     * Top of the tear, kept between frames and moved only when the tear tick count is 15, 10 or 5.
     */
    private static int tearY = 0;
    private static float[] glitchBlockY = new float[5];
    private static float[] glitchBlockHeight = new float[5];

    /**
     * Draws nothing while field_1724 is null. Order matters: the fake crash check has to come
     * first because it returns before any other pass, and passes drawn later cover earlier ones,
     * so fake debug text lands on top of the collapse darkness.
     */
    public static void render(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        // These two sizes are handed to every pass as the drawing bounds.
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();

        frameCounter++;

        // Check for fake crash first
        if (HollowedClient.isFakeCrashActive()) {
            // On crash frames no other effect runs, though frameCounter has already advanced.
            renderFakeCrash(context, width, height);
            return;
        }

        // Render all effects
        renderVignette(context, width, height);
        renderGlitchEffects(context, width, height);
        renderScreenTear(context, width, height);
        renderDamageFlash(context, width, height);
        renderBreathEffect(context, width, height);
        renderSilenceIndicator(context, width, height);
        renderFalsePresence(context, width, height);
        FalsePresenceRenderer.render(context);

        // Sky corruption tints the upper half, where the sky is
        if (HollowedClient.isSkyCorruption()) {
            // Alpha 0x60 (96 of 255) over dark red; height / 2 rounds down for odd heights.
            context.method_25294(0, 0, width, height / 2, 0x60400000);
        }

        // Distortion splits the colours, offset by its intensity
        if (HollowedClient.getDistortionIntensity() > 0.01f) {
            // This is separate from the glitch pass, so on some frames two RGB splits stack.
            renderChromaticAberration(context, width, height, HollowedClient.getDistortionIntensity());
        }

        // Collapse effects
        if (HollowedClient.isCollapsing()) {
            renderCollapseEffects(context, width, height);
        }

        // Fake debug info
        if (HollowedClient.getHollowingLevel() >= 0.7f) {
            // renderFakeDebug itself shows text on only about 2% of these frames.
            renderFakeDebug(context, width, height);
        }
    }

    /**
     * Darkens all four edges with one-pixel lines whose alpha falls off quadratically inward.
     * Example at 1920x1080, intensity 0.5: alpha 110, edgeSize 216, and row 108 (progress 0.5)
     * gets 110 * 0.75 = 82. Where the top and side bands cross, both fills stack, so the corners
     * come out darker.
     */
    private static void renderVignette(class_332 context, int width, int height) {
        float intensity = HollowedClient.getVignetteIntensity();
        if (intensity <= 0.01f) return;

        // At full intensity the edge row reaches alpha 220 and the band spans 40% of the shorter
        // side.
        int alpha = (int) (intensity * 220);
        int edgeSize = (int) (Math.min(width, height) * 0.4f * intensity);

        // Draw gradient from edges
        for (int i = 0; i < edgeSize; i++) {
            float progress = (float) i / edgeSize;
            int lineAlpha = (int) (alpha * (1 - progress * progress));
            int color = (lineAlpha << 24);

            // Top
            context.method_25294(0, i, width, i + 1, color);
            // Bottom
            context.method_25294(0, height - i - 1, width, height - i, color);
            // Left
            context.method_25294(i, 0, i + 1, height, color);
            // Right
            context.method_25294(width - i - 1, 0, width - i, height, color);
        }

        // Add subtle red tint when very scary
        if (HollowedClient.getCollapsePhase() >= 3) {
            // At intensity 1 this gives alpha 30 of a dark red over the whole screen.
            int redAlpha = (int) (intensity * 30);
            context.method_25294(0, 0, width, height, (redAlpha << 24) | 0x200000);
        }
    }

    /**
     * Sub-effects switch on at their own thresholds and pile up as intensity rises: 0.2 RGB split
     * on every third frame, 0.3 lines, 0.4 scan lines, 0.5 blocks (chance intensity * 0.3 per
     * frame), 0.6 static. Example: 0.45 gets the split, lines and scan lines only.
     */
    private static void renderGlitchEffects(class_332 context, int width, int height) {
        float intensity = HollowedClient.getGlitchIntensity();
        
        if (HollowedClient.isGlitchPulseActive()) {
            // The pulse adds 0.5 capped at 1, so a pulse from 0 yields 0.5 and enables every pass
            // up to the blocks.
            intensity = Math.min(1.0f, intensity + 0.5f);
        }

        if (intensity <= 0.01f) return;

        // Chromatic aberration (RGB split)
        if (intensity >= 0.2f && frameCounter % 3 == 0) {
            renderChromaticAberration(context, width, height, intensity);
        }

        // Random glitch lines
        if (intensity >= 0.3f) {
            renderGlitchLines(context, width, height, intensity);
        }

        // Glitch blocks
        if (intensity >= 0.5f && random.nextFloat() < intensity * 0.3f) {
            renderGlitchBlocks(context, width, height, intensity);
        }

        // Scan lines
        if (intensity >= 0.4f) {
            renderScanLines(context, width, height, intensity);
        }

        // Static/noise
        if (intensity >= 0.6f) {
            renderStaticNoise(context, width, height, intensity);
        }
    }

    /**
     * Two full-screen tints: red starts offset px from the left and blue stops offset px from the
     * right, so only the edge strips carry a single colour. At intensity 1 offset is 5 px and
     * alpha 40; below 0.2 offset truncates to 0 and both tints cover the whole screen.
     */
    private static void renderChromaticAberration(class_332 context, int width, int height, float intensity) {
        int offset = (int) (intensity * 5);
        int alpha = (int) (intensity * 40);

        // Red channel offset
        context.method_25294(offset, 0, width, height, (alpha << 24) | 0xFF0000);
        // Blue channel offset  
        context.method_25294(0, 0, width - offset, height, (alpha << 24) | 0x0000FF);
    }

    private static void renderGlitchLines(class_332 context, int width, int height, float intensity) {
        // Makes intensity * 8 attempts, each kept with probability intensity, so 0.5 gives 4 tries
        // and about 2 lines.
        int lineCount = (int) (intensity * 8);
        for (int i = 0; i < lineCount; i++) {
            if (random.nextFloat() > intensity) continue;
            
            int y = random.nextInt(height);
            int lineHeight = 1 + random.nextInt(3);
            int offsetX = random.nextInt(30) - 15;
            int alpha = 40 + random.nextInt(60);
            int r = random.nextInt(50);
            // Red stays below 50, so lines are near-black with a dark red cast.
            int color = (alpha << 24) | (r << 16);
            
            // A positive offsetX trims the line's left end and a negative one its right end, so
            // the band looks shifted sideways while staying on screen.
            context.method_25294(Math.max(0, offsetX), y, Math.min(width, width + offsetX), y + lineHeight, color);
        }
    }

    private static void renderGlitchBlocks(class_332 context, int width, int height, float intensity) {
        // intensity * 4 truncates, so 2 blocks when the pass first runs at 0.5, and 4 only at 1.0.
        int blockCount = (int) (intensity * 4);
        for (int i = 0; i < blockCount; i++) {
            // Requires width > 50 and height > 20, or nextInt gets a non-positive bound and
            // throws. Blocks can run up to 48 px past the right edge and 3 px past the bottom.
            int x = random.nextInt(width - 50);
            int y = random.nextInt(height - 20);
            int w = 20 + random.nextInt(80);
            int h = 5 + random.nextInt(20);
            int alpha = 80 + random.nextInt(120);
            
            // No colour bits, so the blocks are translucent black at alpha 80..199.
            context.method_25294(x, y, x + w, y + h, alpha << 24);
        }
    }

    private static void renderScanLines(class_332 context, int width, int height, float intensity) {
        // Every even row is darkened, at most alpha 15 at full intensity; odd rows are left
        // untouched.
        int alpha = (int) (intensity * 15);
        for (int y = 0; y < height; y += 2) {
            context.method_25294(0, y, width, y + 1, alpha << 24);
        }
    }

    private static void renderStaticNoise(class_332 context, int width, int height, float intensity) {
        // Up to 200 specks at full intensity, 1 or 2 px square; equal R, G and B of 0..99 keep
        // them dark grey.
        int noiseCount = (int) (intensity * 200);
        for (int i = 0; i < noiseCount; i++) {
            int x = random.nextInt(width);
            int y = random.nextInt(height);
            int size = 1 + random.nextInt(2);
            int brightness = random.nextInt(100);
            int alpha = 30 + random.nextInt(50);
            int color = (alpha << 24) | (brightness << 16) | (brightness << 8) | brightness;
            
            context.method_25294(x, y, x + size, y + size, color);
        }
    }

    /**
     * Draws two thin dark-red lines framing a torn band, the top one shifted right by
     * tearOffsets[0] and the bottom one left by the same amount. tearHeight and alpha are
     * re-rolled every frame, so the lower line jumps by up to 19 px while tearY holds.
     */
    private static void renderScreenTear(class_332 context, int width, int height) {
        if (!HollowedClient.isScreenTearActive()) return;

        int ticks = HollowedClient.getScreenTearTicks();
        
        // Initialize tear position
        if (ticks == 15 || ticks == 10 || ticks == 5) {
            // Needs height > 50; the result lies in 25..height-26. Until the tick count first hits
            // one of these values, tearY and the offsets keep their previous values, zero at
            // start.
            tearY = random.nextInt(height - 50) + 25;
            for (int i = 0; i < tearOffsets.length; i++) {
                tearOffsets[i] = random.nextInt(40) - 20;
            }
        }

        // Draw horizontal tear
        int tearHeight = 30 + random.nextInt(20);
        int alpha = 150 + random.nextInt(100);
        
        // Draw offset strips
        context.method_51448().method_22903();
        context.method_51448().method_46416(tearOffsets[0], 0, 0);
        context.method_25294(0, tearY, width, tearY + 2, (alpha << 24) | 0x400000);
        context.method_51448().method_22909();

        context.method_51448().method_22903();
        context.method_51448().method_46416(-tearOffsets[0], 0, 0);
        context.method_25294(0, tearY + tearHeight, width, tearY + tearHeight + 2, (alpha << 24) | 0x400000);
        context.method_51448().method_22909();
    }

    private static void renderDamageFlash(class_332 context, int width, int height) {
        int ticks = HollowedClient.getDamageFlashTicks();
        if (ticks <= 0) return;

        // Alpha is 20 per remaining tick, e.g. 12 ticks gives 240, so the red fades as the count
        // drops.
        int alpha = ticks * 20;
        context.method_25294(0, 0, width, height, (alpha << 24) | 0xFF0000);
    }

    private static void renderBreathEffect(class_332 context, int width, int height) {
        if (!HollowedClient.isBreathEffectActive()) return;

        long time = System.currentTimeMillis();
        // The sine of milliseconds * 0.003, mapped to 0..1, repeats about every 2.1 s.
        float breathCycle = (float) Math.sin(time * 0.003) * 0.5f + 0.5f;
        
        // At the peak the light grey band covers the bottom 12% at alpha 20, fading upward; at the
        // trough breathHeight is 0 and the loop draws nothing.
        int breathHeight = (int) (height * 0.12f * breathCycle);
        int alpha = (int) (20 * breathCycle);

        for (int y = 0; y < breathHeight; y++) {
            float progress = (float) y / breathHeight;
            int lineAlpha = (int) (alpha * (1 - progress));
            int color = (lineAlpha << 24) | 0xCCCCCC;
            context.method_25294(0, height - y - 1, width, height - y, color);
        }
    }

    private static void renderSilenceIndicator(class_332 context, int width, int height) {
        if (!HollowedClient.isSilenceActive()) return;

        // Subtle border indicating silence area
        long time = System.currentTimeMillis();
        // The cast truncates sin * 10 to -10..10, so alpha swings between 5 and 25 about every
        // 1.26 s.
        int alpha = 15 + (int) (Math.sin(time * 0.005) * 10);
        int color = (alpha << 24) | 0x200000;
        
        context.method_25294(0, 0, width, 3, color); // Top
        context.method_25294(0, height - 3, width, height, color); // Bottom
        context.method_25294(0, 0, 3, height, color); // Left
        context.method_25294(width - 3, 0, width, height, color); // Right
    }

    /**
     * Draws a dark stick figure near the right edge at about mid-height: a 10x10 head, a 14x25
     * body and two 6x20 legs, 24 px wide and 55 px tall.
     */
    private static void renderFalsePresence(class_332 context, int width, int height) {
        if (!HollowedClient.isFalsePresenceActive()) return;

        // Render shadowy figure at edge of vision
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        // Position is re-rolled every frame, so the figure jitters inside a 20x20 px box. Its
        // right edge sits 41 to 60 px from the screen edge.
        int silX = width - 60 - random.nextInt(20);
        int silY = height / 2 - 30 + random.nextInt(20);

        // Flicker the silhouette
        if (frameCounter % 5 == 0 && random.nextFloat() < 0.2f) {
            // Only frames where frameCounter is a multiple of 5 can skip, each with a 20% chance,
            // so the figure vanishes on about 4% of frames.
            return; // Brief disappearance
        }

        int alpha = 60 + random.nextInt(40);
        int color = (alpha << 24);

        // Draw crude humanoid silhouette
        // Head
        context.method_25294(silX + 7, silY, silX + 17, silY + 10, color);
        // Body
        context.method_25294(silX + 5, silY + 10, silX + 19, silY + 35, color);
        // Legs
        context.method_25294(silX + 5, silY + 35, silX + 11, silY + 55, color);
        context.method_25294(silX + 13, silY + 35, silX + 19, silY + 55, color);

        // Occasional glitch distortion
        if (random.nextFloat() < 0.3f) {
            // A 2 px bar 24 px wide at a random height within the figure, shifted -5..4 px, in the
            // same colour.
            int glitchY = silY + random.nextInt(55);
            int glitchOffset = random.nextInt(10) - 5;
            context.method_25294(silX + glitchOffset, glitchY, silX + 24 + glitchOffset, glitchY + 2, color);
        }
    }

    /**
     * Effects stack by phase: 3 darkens, 4 adds a shake, 5 corner shadows, 6 a near-opaque black
     * layer. The phase-4 shake moves the matrix by -4..3 x -3..2 px on 10% of frames with no push
     * or pop, so the shift carries over to what render draws after, such as the fake debug text.
     */
    private static void renderCollapseEffects(class_332 context, int width, int height) {
        int phase = HollowedClient.getCollapsePhase();

        // Reality fragmenting effect
        if (phase >= 3) {
            // Darken the screen progressively
            int alpha = (phase - 2) * 10;
            // Alpha is 10 per phase above 2: phase 3 gives 10, phase 6 gives 40.
            context.method_25294(0, 0, width, height, (alpha << 24) | 0x100000);
        }

        // Screen shake simulation via offset
        if (phase >= 4 && random.nextFloat() < 0.1f) {
            // Effect applied to whatever renders after
            context.method_51448().method_46416(
                random.nextInt(8) - 4,
                random.nextInt(6) - 3,
                0
            );
        }

        // Darkness encroaching from corners
        if (phase >= 5) {
            // Swings between 50 and 110 px, a full cycle about every 126 frames since the sine
            // steps 0.05 per frame.
            int cornerSize = 80 + (int) (Math.sin(frameCounter * 0.05) * 30);
            int alpha = 150;

            // Top-left corner
            renderCornerShadow(context, 0, 0, cornerSize, alpha, true, true);
            // Top-right corner
            renderCornerShadow(context, width - cornerSize, 0, cornerSize, alpha, false, true);
            // Bottom-left corner
            renderCornerShadow(context, 0, height - cornerSize, cornerSize, alpha, true, false);
            // Bottom-right corner
            renderCornerShadow(context, width - cornerSize, height - cornerSize, cornerSize, alpha, false, false);
        }

        // Random full-screen flashes near the end
        if (phase >= 6) {
            // Black at alpha 200..254 on every phase-6 frame, re-rolled each time so the darkness
            // flickers.
            int alpha = 200 + random.nextInt(55);
            context.method_25294(0, 0, width, height, alpha << 24);
        }
    }

    /**
     * Fills a size x size square with rows whose alpha falls linearly from alpha at the outer row
     * toward zero; top squares count rows downward from y, bottom squares upward from their last
     * row. With size 80 and alpha 150, row 40 gets 75.
     */
    private static void renderCornerShadow(class_332 context, int x, int y, int size, int alpha, boolean left, boolean top) {
        for (int i = 0; i < size; i++) {
            float progress = (float) i / size;
            int lineAlpha = (int) (alpha * (1 - progress));
            int color = (lineAlpha << 24);

            if (top) {
                context.method_25294(x, y + i, x + size, y + i + 1, color);
            } else {
                context.method_25294(x, y + size - i - 1, x + size, y + size - i, color);
            }
        }
    }

    private static void renderFakeDebug(class_332 context, int width, int height) {
        // On about 2% of frames, writes three lines of dark red text at the top left, 10 px apart,
        // with alpha 100..149.
        if (random.nextFloat() > 0.02f) return; // Only occasionally show

        class_310 client = class_310.method_1551();
        
        // Draw fake debug info quickly
        String fakeCoords = String.format("XYZ: %.3f / %.3f / %.3f", 
            random.nextFloat() * 10000 - 5000,
            random.nextFloat() * 256,
            random.nextFloat() * 10000 - 5000);
        
        // Coordinates are X and Z in -5000..5000 and Y in 0..256; the frame rate shown is 1 to 10.
        String fakeFps = (random.nextInt(10) + 1) + " fps";
        
        String[] creepyDebug = {
            "Entity count: " + (random.nextInt(999) + 1) + " (YOU: 1)",
            "Biome: hollowed:void",
            "Light: 0 (sky 0, block 0)",
            "Chunk: CORRUPTED",
            "Memory: NaN% / Error",
            "Dimension: undefined",
            "Player: NULL",
            "Reality: FALSE"
        };

        int debugY = 2;
        int alpha = 100 + random.nextInt(50);
        
        context.method_51433(client.field_1772, fakeCoords, 2, debugY, (alpha << 24) | 0xAA0000, false);
        debugY += 10;
        context.method_51433(client.field_1772, fakeFps, 2, debugY, (alpha << 24) | 0xAA0000, false);
        debugY += 10;
        
        // One of the eight lines is picked per showing, so back-to-back showings usually differ.
        String creepy = creepyDebug[random.nextInt(creepyDebug.length)];
        context.method_51433(client.field_1772, creepy, 2, debugY, (alpha << 24) | 0xAA0000, false);
    }

    /**
     * Plays by tick count: under 20 a fading white flash with 30 random bars, 20..39 a fade to
     * black, then from 40 a static crash report that gains lines at 60, 80 and 100, random white
     * bands from 50 and a blinking prompt from 130.
     */
    private static void renderFakeCrash(class_332 context, int width, int height) {
        int ticks = HollowedClient.getFakeCrashTicks();
        class_310 client = class_310.method_1551();

        // Phase 1: Flash white and glitch (0-20 ticks)
        if (ticks < 20) {
            // 200 at tick 0 down to 10 at tick 19.
            int flashAlpha = (20 - ticks) * 10;
            context.method_25294(0, 0, width, height, (flashAlpha << 24) | 0xFFFFFF);
            
            // Glitch horizontal bars
            for (int i = 0; i < 30; i++) {
                int y = random.nextInt(height);
                int h = 2 + random.nextInt(10);
                int offset = random.nextInt(50) - 25;
                int alpha = random.nextInt(200);
                // Bars span the full width shifted -25..24 px; nextInt(0xFFFFFF) gives any RGB
                // below pure white.
                context.method_25294(offset, y, width + offset, y + h, (alpha << 24) | random.nextInt(0xFFFFFF));
            }
            return;
        }

        // Phase 2: Fade to black (20-40 ticks)
        if (ticks < 40) {
            // 0 at tick 20 up to 228 at tick 39; the min holds larger values within one byte.
            int alpha = (ticks - 20) * 12;
            context.method_25294(0, 0, width, height, (Math.min(255, alpha) << 24));
            return;
        }

        // Phase 3: Fake crash screen (40+)
        // Full black background
        context.method_25294(0, 0, width, height, 0xFF000000);

        // Crash report header
        int textY = height / 4;
        
        context.method_51433(client.field_1772, 
            "---- Minecraft Crash Report ----", width / 2 - 80, textY, 0xFFFF5555, false);
        textY += 20;
        textY += 10;
        
        context.method_51433(client.field_1772, 
            "Description: Exception in world tick", width / 2 - 90, textY, 0xFFFFFFFF, false);
        textY += 15;

        // Crash details
        String[] stackTrace = {
            "java.lang.NullPointerException: World does not exist",
            "   at net.minecraft.world.World.hollowed(World.java:666)",
            "   at com.dormevo.hollowed.WEAREINSIDE.tick()",
            "   at net.minecraft.entity.player.NOTREAL.exist()",
            "   at void.consume.YOU.forever()",
            "",
            "-- Player Information --",
            "   Entity: NULL",
            "   Location: [REDACTED]",
            "   Status: CONSUMED"
        };

        for (String line : stackTrace) {
            // Exception line in red, the rest in gray
            int color = line.startsWith("java.") ? 0xFFFF5555 : 0xFFAAAAAA;
            context.method_51433(client.field_1772, line, 20, textY, color, false);
            textY += 10;
        }

        // After some time, add creepy messages
        if (ticks >= 60) {
            // Each message is placed below the previous one, so textY has to keep accumulating in
            // this order.
            textY += 20;
            context.method_51433(client.field_1772, 
                "// We are inside the code now.", 20, textY, 0xFF880000, false);
        }
        
        if (ticks >= 80) {
            textY += 12;
            context.method_51433(client.field_1772, 
                "// There is no crash. This is real.", 20, textY, 0xFF880000, false);
        }
        
        if (ticks >= 100) {
            textY += 12;
            context.method_51433(client.field_1772, 
                "// Welcome to the hollow.", 20, textY, 0xFFAA0000, false);
        }

        // Flickering cursor / press any key
        if (ticks >= 130) {
            textY += 20;
            // Shown while ticks / 15 is even, so 15 ticks on, 15 off; tick 135 hides it (9), tick
            // 150 shows it (10).
            if ((ticks / 15) % 2 == 0) {
                context.method_51433(client.field_1772, 
                    "Press any key to continue...", width / 2 - 60, textY, 0xFF666666, false);
            }
        }

        // Occasional glitch during crash screen
        if (ticks >= 50 && random.nextFloat() < 0.1f) {
            int glitchY = random.nextInt(height);
            int glitchH = 2 + random.nextInt(5);
            // A half-opaque white band 2..6 px tall on about 10% of frames.
            context.method_25294(0, glitchY, width, glitchY + glitchH, 0x80FFFFFF);
        }
    }
}
