/*
 * Replaces the look of the overlay it is mixed into. Two handlers run at the return of
 * method_25394 on every frame. The first paints an opaque black cover, optional static and a
 * vignette. The second draws a custom progress bar, status text, optional glitch lines and a
 * translucent dark wash. State kept per instance across frames (a call counter, a decaying glitch
 * intensity, a stall flag with countdown, and a smoothed display progress) is advanced only by
 * updateHollowedEffects, which only the first handler calls, so the second handler reads values
 * already updated for the same frame.
 */
package com.dormevo.hollowed.mixin.client;

import java.util.Random;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4011;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for the loading screen to add disturbing corruption effects
 */
@Mixin(class_425.class)
public class SplashOverlayMixin {
    
    /**
     * Used only for its field_1772, which renderLoadingText measures and draws with.
     */
    @Shadow @Final private class_310 field_18217;
    /**
     * Source of the real progress value, read through method_18229 in getLoadProgress.
     */
    @Shadow @Final private class_4011 field_17767;
    
    /**
     * Tiled at 128 by 128 over the whole screen by renderStaticNoise.
     */
    @Unique private static final class_2960 STATIC_TEXTURE = new class_2960("hollowed", "textures/gui/static_pattern.png");
    @Unique private static final Random HOLLOWED_RANDOM = new Random();
    
    /**
     * Picked by renderLoadingText after 150 calls with a 20% chance per call, so the shown line
     * can change from one frame to the next.
     */
    @Unique private static final String[] LOADING_MESSAGES = {
        "Loading world...",
        "Preparing emptiness...",
        "Calibrating silence...",
        "Initializing void...",
        "Synchronizing with nothing...",
        "Corrupting save data...",
        "Removing your presence...",
        "We're almost ready...",
        "Making room for us...",
        "Loading... or are we?",
        "// This wasn't here before",
        "ERROR: Reality not found"
    };
    
    /**
     * Counts calls to onRenderCover; it drives the fallback progress ramp, the vignette growth and
     * the stall text blinking.
     */
    @Unique private int hollowedLoadTicks = 0;
    /**
     * Gates effects by threshold: above 0.1 static, above 0.2 glitch lines, above 0.3 bar flashes,
     * above 0.4 text jitter.
     */
    @Unique private float hollowedGlitchIntensity = 0f;
    @Unique private boolean hollowedStalled = false;
    @Unique private int hollowedStallTicks = 0;
    /**
     * Trails the real progress while not stalled and can creep back during a stall.
     */
    @Unique private float hollowedDisplayProgress = 0f;
    
    /**
     * At RETURN, after the overlay has drawn its own background, logo and bar. Declared before
     * onRenderEnd, so the bar and text drawn there come on top.
     */
    @Inject(method = "method_25394", at = @At("RETURN"))
    private void onRenderCover(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        hollowedLoadTicks++;
        
        // Update effects
        updateHollowedEffects();
        
        int width = context.method_51421();
        int height = context.method_51443();
        
        // Completely cover the vanilla splash with black first
        context.method_25294(0, 0, width, height, 0xFF000000);
        
        // Corruption overlay
        if (hollowedGlitchIntensity > 0.1f) {
            renderStaticNoise(context, width, height);
        }
        
        // Vignette
        renderVignette(context, width, height);
    }
    
    @Inject(method = "method_25394", at = @At("RETURN"))
    private void onRenderEnd(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int width = context.method_51421();
        int height = context.method_51443();
        
        // Progress bar on top
        renderHollowedProgressBar(context, width, height);
        
        // Custom loading text on top
        renderLoadingText(context, width, height);
        
        // Glitch lines
        if (hollowedGlitchIntensity > 0.2f) {
            // Because intensity decays by 0.93 per call, a minimal burst of 0.3 stays above 0.2
            // for six calls (0.3, 0.279, 0.259, 0.241, 0.224, 0.209).
            renderGlitchLines(context, width, height);
        }
        
        // Final subtle overlay to make it moody
        context.method_25294(0, 0, width, height, 0x50000000);
    }
    
    @Unique
    private void updateHollowedEffects() {
        // Random glitch bursts
        if (HOLLOWED_RANDOM.nextFloat() < 0.03f) {
            // A 3% chance per call; a burst replaces the current value with 0.3 up to just under
            // 0.8 rather than adding to it.
            hollowedGlitchIntensity = 0.3f + HOLLOWED_RANDOM.nextFloat() * 0.5f;
        } else {
            hollowedGlitchIntensity *= 0.93f;
        }
        
        // Random stalls - the loading seems stuck
        if (!hollowedStalled && HOLLOWED_RANDOM.nextFloat() < 0.002f) {
            hollowedStalled = true;
            // Stall length is 40 to 119; a new stall can only begin once the previous one has
            // ended.
            hollowedStallTicks = 40 + HOLLOWED_RANDOM.nextInt(80);
        }
        
        if (hollowedStalled) {
            // Decremented in the same call that set it, so a stall of 40 is seen as stalled by 39
            // calls.
            hollowedStallTicks--;
            if (hollowedStallTicks <= 0) {
                hollowedStalled = false;
            }
        }
        
        // Smooth progress (unless stalled)
        float actualProgress = getLoadProgress();
        // During a stall the real progress is read but ignored, so the bar freezes even while
        // loading advances.
        if (!hollowedStalled) {
            hollowedDisplayProgress = class_3532.method_16439(0.1f, hollowedDisplayProgress, actualProgress);
        } else {
            // When stalled, occasionally move backwards slightly
            if (HOLLOWED_RANDOM.nextFloat() < 0.1f) {
                // A 10% chance per stalled call to drop by 0.01, floored at 0; once the stall ends
                // the bar moves back toward the real value.
                hollowedDisplayProgress = Math.max(0f, hollowedDisplayProgress - 0.01f);
            }
        }
    }
    
    @Unique
    private float getLoadProgress() {
        // Any exception from the progress source falls back to a ramp that reaches 1 after 400
        // calls; for example 100 calls gives 0.25.
        try {
            return this.field_17767.method_18229();
        } catch (Exception e) {
            // Fallback - fake progress based on ticks
            return Math.min(1f, hollowedLoadTicks / 400f);
        }
    }
    
    @Unique
    private void renderStaticNoise(class_332 context, int width, int height) {
        // Only reached above 0.1 intensity, so alpha lies between 0.02 and 0.16.
        float alpha = hollowedGlitchIntensity * 0.2f;
        context.method_51422(1f, 1f, 1f, alpha);
        
        // Offsets from -10 to 9, rerolled each frame, so the tiled static jumps around.
        int offsetX = HOLLOWED_RANDOM.nextInt(20) - 10;
        int offsetY = HOLLOWED_RANDOM.nextInt(20) - 10;
        
        // Draw static, tile offset
        context.method_25290(STATIC_TEXTURE, offsetX, offsetY, 0f, 0f, width, height, 128, 128);
        
        // Tint goes back to opaque white so the following draws are not faded by the static's
        // alpha.
        context.method_51422(1f, 1f, 1f, 1f);
    }
    
    @Unique
    private void renderVignette(class_332 context, int width, int height) {
        // Gradually increase vignette darkness over time
        float vignetteStrength = 0.3f + (hollowedLoadTicks / 600f) * 0.3f;
        // Grows from 0.3 and hits the 0.6 cap at 600 calls; at 300 calls it is 0.45, giving a
        // maxAlpha of 90.
        vignetteStrength = Math.min(0.6f, vignetteStrength);
        
        // Each band reaches 40% of the shorter side inward; at a height of 480 that is 192
        // one-pixel lines per edge.
        int edgeSize = (int) (Math.min(width, height) * 0.4f);
        int maxAlpha = (int) (vignetteStrength * 200f);
        
        for (int i = 0; i < edgeSize; i++) {
            float progress = (float) i / edgeSize;
            // Alpha falls with the square of the depth: full at the edge, 75% halfway in, near
            // zero at the inner end. Corners get both a row and a column, so they come out darker.
            int alpha = (int) (maxAlpha * (1f - progress * progress));
            // Only the alpha byte is set, so every band is black.
            int color = alpha << 24;
            
            // Top
            context.method_25294(0, i, width, i + 1, color);
            // Bottom
            context.method_25294(0, height - i - 1, width, height - i, color);
            // Left
            context.method_25294(i, 0, i + 1, height, color);
            // Right
            context.method_25294(width - i - 1, 0, width - i, height, color);
        }
    }
    
    @Unique
    private void renderHollowedProgressBar(class_332 context, int width, int height) {
        int barWidth = width / 3;
        int barHeight = 3;
        int barX = width / 2 - barWidth / 2;
        // The bar is a third of the width, 3 pixels tall, centered, and 60 below the middle; at a
        // width of 854 it is 284 wide and starts at x 285.
        int barY = height / 2 + 60;
        
        // Background
        context.method_25294(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0x40FFFFFF);
        // The dark fill is drawn inset over the light rectangle, leaving only a one-pixel light
        // border.
        context.method_25294(barX, barY, barX + barWidth, barY + barHeight, 0xFF101010);
        
        // Progress fill
        int fillWidth = (int) (barWidth * hollowedDisplayProgress);
        
        // Dark red gradient
        int red = class_3532.method_48781(hollowedDisplayProgress, 100, 139);
        // Full alpha with the computed value in the red byte only; green and blue stay zero.
        int progressColor = 0xFF000000 | (red << 16);
        context.method_25294(barX, barY, barX + fillWidth, barY + barHeight, progressColor);
        
        // A weird pulsing effect
        if (hollowedGlitchIntensity > 0.3f && fillWidth > 0) {
            // should use a shader for this, but this works for now.
            for (int i = 0; i < 3; i++) {
                // Each white flash starts inside the fill, is 2 to 7 wide, and is clipped to the
                // fill's right end.
                int gx = barX + HOLLOWED_RANDOM.nextInt(Math.max(1, fillWidth));
                int gw = 2 + HOLLOWED_RANDOM.nextInt(6);
                context.method_25294(gx, barY, Math.min(gx + gw, barX + fillWidth), barY + barHeight, 0xFFFFFFFF);
            }
        }
    }
    
    @Unique
    private void renderLoadingText(class_332 context, int width, int height) {
        // Without either field no text is drawn, but the bar drawn just before is kept.
        if (this.field_18217 == null || this.field_18217.field_1772 == null) return;
        
        String message;
        
        // Stall text wins first, alternating every 15 calls; after that come random lines past 150
        // calls, and otherwise a line by progress quarter.
        if (hollowedStalled) {
            // Dots and waiting messages
            message = hollowedLoadTicks % 30 < 15 ? "..." : "Still loading?";
        } else if (hollowedLoadTicks > 150 && HOLLOWED_RANDOM.nextFloat() < 0.2f) {
            // Random creepy message
            message = LOADING_MESSAGES[HOLLOWED_RANDOM.nextInt(LOADING_MESSAGES.length)];
        } else {
            // Standard loading messages gradually corrupting
            int msgIndex = (int) (hollowedDisplayProgress * 4);
            // Index from progress: 0.6 gives 2, "Almost there..."; 1.0 gives 4, which is clamped
            // to 3.
            String[] normalMessages = {"Loading...", "Loading...", "Almost there...", "Finishing up..."};
            message = normalMessages[Math.min(msgIndex, normalMessages.length - 1)];
        }
        
        int textWidth = this.field_18217.field_1772.method_1727(message);
        int x = width / 2 - textWidth / 2;
        // Centered on the measured width, 75 below the middle, which puts it 15 below the bar's
        // top.
        int y = height / 2 + 75;
        
        // Apply glitch offset
        if (hollowedGlitchIntensity > 0.4f) {
            // A sideways shift of -2 to 1, rerolled each frame.
            x += HOLLOWED_RANDOM.nextInt(4) - 2;
        }
        
        // Dark red, no shadow
        context.method_51433(this.field_18217.field_1772, message, x, y, 0xFF8B0000, false);
    }
    
    @Unique
    private void renderGlitchLines(class_332 context, int width, int height) {
        // Two red lines per frame at random rows, 1 or 2 tall, shifted sideways by -15 to 14 so
        // one end leaves a gap and the other runs off screen.
        for (int i = 0; i < 2; i++) {
            int y = HOLLOWED_RANDOM.nextInt(height);
            int h = 1 + HOLLOWED_RANDOM.nextInt(2);
            int offset = HOLLOWED_RANDOM.nextInt(30) - 15;
            context.method_25294(offset, y, width + offset, y + h, 0x60FF0000);
        }
    }
}
