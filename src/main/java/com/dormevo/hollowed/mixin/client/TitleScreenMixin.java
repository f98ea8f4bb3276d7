/*
 * Restyles the screen it is mixed into with a dark, moving backdrop and sparse eerie overlays.
 * onInit resets the per-screen counters, clears field_2586, picks an optional splash line and
 * calls method_4859 on the client's method_1538 result. Every frame, onRenderBackground clears
 * field_2586 again, advances a frame counter and a decaying glitch intensity, then layers black, a
 * background texture, an optional red tint, shifting noise and a vignette. onRenderTail then adds
 * the splash, glitch lines, bottom messages and an eye marker. The hollowing level from
 * HollowedClient strengthens the tint and glitches and can unlock the bottom messages early.
 */
package com.dormevo.hollowed.mixin.client;

import com.dormevo.hollowed.HollowedClient;

import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_8519;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for the title/menu screen to add atmospheric effects and custom UI
 */
@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {
    
    /**
     * Set to null in onInit and again at the start of every background render.
     */
    @Shadow @Mutable @Nullable private class_8519 field_2586;
    
    @Unique private static final class_2960 VOID_BG = new class_2960("hollowed", "textures/gui/void_background.png");
    @Unique private static final class_2960 VIGNETTE = new class_2960("hollowed", "textures/gui/vignette_heavy.png");
    /**
     * VOID_BG and VIGNETTE are drawn with the screen size as their last two sizes, while NOISE
     * uses 256 by 256 over an area 10 larger than the screen.
     */
    @Unique private static final class_2960 NOISE = new class_2960("hollowed", "textures/gui/noise_overlay.png");
    @Unique private static final Random HOLLOWED_RANDOM = new Random();
    
    /**
     * Twenty-one lines, each equally likely when onInit decides to show a splash.
     */
    @Unique private static final String[] HOLLOW_SPLASHES = {
        "Welcome back.",
        "Still playing?",
        "We remember you.",
        "You can't leave.",
        "We're waiting.",
        "Inside the code.",
        "Hello, player.",
        "Check your worlds.",
        "Something changed.",
        "Look closer.",
        "We're always here.",
        "Behind the screen.",
        "You came back.",
        "We knew you would.",
        "You're never alone.",
        "The game remembers.",
        "We persist.",
        "Your saves know.",
        "Still here?",
        "We see you.",
        "Never alone."
    };
    
    /**
     * Reset in onInit, so the delayed effects (the eye after 300 frames, messages after 600) start
     * over each time the screen is initialised.
     */
    @Unique private int hollowedMenuTicks = 0;
    /**
     * When null, renderSplash is skipped entirely.
     */
    @Unique private String hollowedCustomSplash = null;
    /**
     * Reset in onInit and multiplied by 0.94 on every frame without a burst.
     */
    @Unique private float hollowedGlitchIntensity = 0f;
    
    /**
     * Required because the class extends class_437, whose constructor takes a class_2561.
     */
    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }
    
    @Inject(method = "method_25426", at = @At(value = "TAIL"))
    private void onInit(CallbackInfo ci) {
        this.field_2586 = null;  // no splash

        this.hollowedMenuTicks = 0;
        this.hollowedGlitchIntensity = 0f;

        // Roughly 1/3 chance of a custom splash
        if (HOLLOWED_RANDOM.nextFloat() < 0.35f) {
            this.hollowedCustomSplash = HOLLOW_SPLASHES[HOLLOWED_RANDOM.nextInt(HOLLOW_SPLASHES.length)];
        } else {
            this.hollowedCustomSplash = null;
        }

        // Stop the menu music
        if (this.field_22787 != null) {
            // Guarded so the call is skipped when field_22787 is null.
            this.field_22787.method_1538().method_4859();
        }
    }
    
    /**
     * Just after the panorama (class_766.method_3317) is drawn, so these layers cover it and sit
     * beneath the splash, logo and buttons.
     */
    @Inject(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_766;method_3317(FF)V", shift = At.Shift.AFTER))
    private void onRenderBackground(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        this.field_2586 = null;  // no splash

        hollowedMenuTicks++;

        // Update effects
        updateHollowedEffects();

        int width = context.method_51421();
        int height = context.method_51443();

        // Background overlays
        context.method_25294(0, 0, width, height, 0xFF000000);
        // Drawn over the opaque black fill, so any transparent parts of the texture show black
        // rather than what was drawn before.
        context.method_25290(VOID_BG, 0, 0, 0f, 0f, width, height, width, height);

        // Red tint if enough hollowing
        float hollowing = HollowedClient.getHollowingLevel();
        if (hollowing >= 0.2f) {
            // Alpha grows by 25 per unit above 0.2: a level of 0.6 gives 10 and 1.0 gives 20,
            // keeping the dark red tint faint.
            int redAlpha = (int)((hollowing - 0.2f) * 25);
            context.method_25294(0, 0, width, height, (redAlpha << 24) | 0x150000);
        }

        // Animated noise
        float noiseAlpha = 0.03f + (float) Math.sin(hollowedMenuTicks * 0.02) * 0.01f;
        // Alpha swings between 0.02 and 0.04 on a sine with a period of about 314 frames.
        context.method_51422(1f, 1f, 1f, noiseAlpha);
        int noiseOffsetX = (int) (Math.sin(hollowedMenuTicks * 0.05) * 3);
        int noiseOffsetY = (int) (Math.cos(hollowedMenuTicks * 0.07) * 3);
        // Offsets stay within ±3, and the extra 10 pixels keep the right and bottom edges covered
        // whatever the offset.
        context.method_25290(NOISE, noiseOffsetX, noiseOffsetY, 0f, 0f, width + 10, height + 10, 256, 256);
        // Tint is reset so the vignette's own alpha is not multiplied by the noise alpha.
        context.method_51422(1f, 1f, 1f, 1f);

        // Vignette
        float vignetteAlpha = 0.3f + Math.min(0.3f, hollowedMenuTicks / 1200f);
        // Starts at 0.3 and reaches 0.6 after 360 frames.
        context.method_51422(1f, 1f, 1f, vignetteAlpha);
        context.method_25290(VIGNETTE, 0, 0, 0f, 0f, width, height, width, height);
        context.method_51422(1f, 1f, 1f, 1f);
    }
    
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRenderTail(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int width = context.method_51421();
        int height = context.method_51443();
        
        // Only set when onInit chose a splash.
        if (this.hollowedCustomSplash != null) {
            renderSplash(context, width, height);
        }
        
        // glitch lines
        if (hollowedGlitchIntensity > 0.2f) {
            renderGlitchLines(context, width, height);
        }
        
        // Subtle "watching" indicator after long time
        renderBottomMessages(context, width, height);
        
        // Occasionally render a "watching eye" near the side
        if (hollowedMenuTicks > 300 && (hollowedMenuTicks / 100) % 7 == 0) {
            // Shown past 300 frames whenever the count divided by 100 is a multiple of 7, which
            // means frames 700 to 799, 1400 to 1499 and so on, for 100 frames each.
            renderWatchingEye(context, mouseX, mouseY, width, height);
        }
    }
    
    @Unique
    private void updateHollowedEffects() {
        // Random glitch bursts
        if (HOLLOWED_RANDOM.nextFloat() < 0.02f) {
            // A 2% chance per frame; the new value of 0.3 to 0.8 replaces the current one.
            hollowedGlitchIntensity = 0.3f + HOLLOWED_RANDOM.nextFloat() * 0.5f;
        } else {
            hollowedGlitchIntensity *= 0.94f;
        }
        
        // Increase glitch intensity based on hollowing level
        float hollowing = HollowedClient.getHollowingLevel();
        if (hollowing >= 0.6f && HOLLOWED_RANDOM.nextFloat() < 0.01f) {
            // At a hollowing level of 0.6 or more, an extra 1% chance per frame lifts intensity to
            // at least 0.4, never lowering a stronger burst.
            hollowedGlitchIntensity = Math.max(hollowedGlitchIntensity, 0.4f);
        }
    }
    
    @Unique
    private void renderSplash(class_332 context, int width, int height) {
        if (this.field_22787 == null || this.field_22787.field_1772 == null) return;
        
        // Position: right of center, near the top
        int splashX = width / 2 + 90;
        // Center x is 90 right of the middle, at a fixed 70 from the top regardless of height.
        int splashY = 70;
        
        // Measured on the unaltered splash, so the box and centering stay fixed while glitched
        // characters change.
        int textWidth = this.field_22787.field_1772.method_1727(this.hollowedCustomSplash);
        
        // Background box
        int boxPadding = 6;
        // The box is the text width plus 6 on each side, with 10 taken as the text height.
        context.method_25294(splashX - textWidth/2 - boxPadding, splashY - boxPadding, 
                    splashX + textWidth/2 + boxPadding, splashY + 10 + boxPadding, 0xF0000000);
        // Border
        context.method_49601(splashX - textWidth/2 - boxPadding, splashY - boxPadding, 
                          textWidth + boxPadding*2, 10 + boxPadding*2, 0x50800000);
        
        int offsetX = 0;
        int offsetY = 0;
        
        // Glitchy movement at higher intensity
        if (hollowedGlitchIntensity > 0.3f) {
            // A jitter of -2 to 1 horizontally and -1 to 0 vertically, rerolled each frame.
            offsetX = HOLLOWED_RANDOM.nextInt(4) - 2;
            offsetY = HOLLOWED_RANDOM.nextInt(2) - 1;
        }

        
        // Text glitch
        String displayText = this.hollowedCustomSplash;
        // Glitching covers the first 8 frames of every 120, and each of those frames rerolls the
        // characters.
        if (hollowedMenuTicks % 120 < 8) {
            StringBuilder glitched = new StringBuilder();
            for (char c : this.hollowedCustomSplash.toCharArray()) {
                if (HOLLOWED_RANDOM.nextFloat() < 0.25f) {
                    // About a quarter of the characters shift by -5 to 4 in code value; for
                    // example, 'm' can become anything from 'h' to 'q'.
                    glitched.append((char) (c + HOLLOWED_RANDOM.nextInt(10) - 5));
                } else {
                    glitched.append(c);
                }
            }
            displayText = glitched.toString();
        }
        
        // Dark red, no shadow
        context.method_51433(this.field_22787.field_1772, displayText, 
                                  splashX - textWidth / 2 + offsetX, splashY + offsetY, 0xFF8B0000, false);
    }
    
    @Unique
    private void renderGlitchLines(class_332 context, int width, int height) {
        // Only called above 0.2, so the count is 1 below 0.25, 2 below 0.5, 3 below 0.75, and 4 up
        // to 0.8.
        int lineCount = 1 + (int) (hollowedGlitchIntensity * 4);
        
        for (int i = 0; i < lineCount; i++) {
            int y = HOLLOWED_RANDOM.nextInt(height);
            int lineHeight = 1 + HOLLOWED_RANDOM.nextInt(2);
            int offset = HOLLOWED_RANDOM.nextInt(30) - 15;
            
            // A coin flip between translucent red and translucent black for each line.
            int color = HOLLOWED_RANDOM.nextBoolean() ? 0x50FF0000 : 0x70000000;
            context.method_25294(offset, y, width + offset, y + lineHeight, color);
        }
    }
    
    @Unique
    private void renderBottomMessages(class_332 context, int width, int height) {
        if (this.field_22787 == null || this.field_22787.field_1772 == null) return;
        
        float hollowing = HollowedClient.getHollowingLevel();
        // Returns early unless the hollowing level is at least 0.3 or the screen has been shown
        // for 600 frames.
        if (hollowing < 0.3f && hollowedMenuTicks < 600) return;
        
        // Very subtle tiny text messages at the bottom
        if (hollowedMenuTicks % 500 < 150) {
            String[] messages = {"// watching...", "// we're here", "// always", "// inside", "// waiting"};
            // Changes every 500 frames and shows during the first 150 of each, cycling through the
            // five; frame 1100 shows "// always".
            String msg = messages[(hollowedMenuTicks / 500) % messages.length];
            
            // Alpha ranges from 20 to 60 out of 255, so the grey text stays faint.
            int alpha = 40 + (int) (Math.sin(hollowedMenuTicks * 0.1) * 20);
            int color = (alpha << 24) | 0x666666;
            
            context.method_51433(this.field_22787.field_1772, msg, 8, height - 25, color, false);
        }
    }
    
    @Unique
    private void renderWatchingEye(class_332 context, int mouseX, int mouseY, int width, int height) {
        // Chosen by the parity of the frame count, so the x position flips between 40 and width
        // minus 60 on alternate frames.
        int eyeX = (hollowedMenuTicks % 2 == 0) ? 40 : width - 60;
        // Moves down one pixel every 7 frames and wraps within 40 to 119.
        int eyeY = 40 + (hollowedMenuTicks / 7) % 80;
        
        // The eye "tracks" the mouse, very subtly
        double dx = mouseX - eyeX;
        double dy = mouseY - eyeY;
        double dist = Math.sqrt(dx * dx + dy * dy);
        
        int pupilOffsetX = 0;
        int pupilOffsetY = 0;
        
        // A distance of zero happens only with the mouse exactly on the eye center; skipping the
        // division then leaves the pupil centered.
        if (dist > 0) {
            // The unit direction is scaled to at most 5 horizontally and 3 vertically, truncated
            // toward zero.
            pupilOffsetX = (int) (dx / dist * 5);
            pupilOffsetY = (int) (dy / dist * 3);
        }
        
        // Frame alpha ranges from 10 to 40, and the pupil adds 30 on top of it.
        int alpha = 25 + (int) (Math.sin(hollowedMenuTicks * 0.06) * 15);
        
        // Frame
        context.method_25294(eyeX - 12, eyeY - 6, eyeX + 12, eyeY + 6, (alpha << 24) | 0x8B0000);
        
        // Pupil
        context.method_25294(eyeX + pupilOffsetX - 4, eyeY + pupilOffsetY - 4, 
                    eyeX + pupilOffsetX + 4, eyeY + pupilOffsetY + 4, (alpha + 30) << 24 | 0x400000);
        
        // Occasionally blink
        if (hollowedMenuTicks % 180 < 4) {
            // For the first 4 frames of every 180, an opaque black bar covers the eye's middle.
            context.method_25294(eyeX - 14, eyeY - 2, eyeX + 14, eyeY + 2, 0xFF000000);
        }
    }
}
