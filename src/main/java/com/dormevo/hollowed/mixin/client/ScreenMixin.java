/*
 * Adds horror overlays to every screen through the base class class_437, scaled by the hollowing
 * level from HollowedClient. Each instance keeps its own frame counter, glitch intensity, text
 * seed and set of marked widget indices, all reset in the init hook. The head render hook advances
 * the counter and glitch state and draws noise and vignette first. It may shift the drawing state
 * and, after 20 frames, rename marked widgets once. The tail hook draws lines, cursor specks,
 * corner shadows, faint text and outlines on marked widgets. Each effect has its own hollowing
 * threshold between 0.15 and 0.65.
 */
package com.dormevo.hollowed.mixin.client;

import com.dormevo.hollowed.HollowedClient;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenMixin {
    
    // Texture references
    @Unique private static final class_2960 NOISE_TEXTURE = new class_2960("hollowed", "textures/gui/noise_overlay.png");
    @Unique private static final class_2960 VIGNETTE_TEXTURE = new class_2960("hollowed", "textures/gui/vignette_heavy.png");
    @Unique private static final Random HOLLOWED_RANDOM = new Random();
    
    // Corrupted button text options
    @Unique private static final String[] CORRUPT_MESSAGES = {
        "...", "???", "NULL", "ERROR", "VOID", "HELP", "RUN", "HIDE",
        "WATCH", "SEE", "GONE", "LOST", "EMPTY", "HOLLOW", "TAKEN",
        "CONSUMED", "ERASED", "FORGOTTEN"
    };
    
    // Creepy bottom-of-screen messages
    @Unique private static final String[] CREEPY_MESSAGES = {
        "...", "watching", "still here?", "we see you", "something changed",
        "don't look back", "behind you", "we know"
    };
    
    // Track render state
    @Unique private int hollowedScreenTicks = 0;
    /**
     * Decays each frame and jumps on random bursts; it gates the screen shake and glitch lines.
     */
    @Unique private float hollowedGlitchIntensity = 0.0f;
    /**
     * Rolled in 0..9999 on init so the bottom-text sequence starts at a different message per
     * screen opening.
     */
    @Unique private int hollowedCorruptionSeed = 0;
    /**
     * Positions among class_339 children only, in list order, not indices into the full child
     * list.
     */
    @Unique private Set<Integer> hollowedCorruptedButtonIndices = new HashSet<>();
    /**
     * Makes the label rewrite happen at most once per init, so labels are not re-randomized every
     * frame.
     */
    @Unique private boolean hollowedButtonsCorrupted = false;
    
    @Inject(method = "method_25426()V", at = @At("TAIL"))
    private void onScreenInit(CallbackInfo ci) {
        hollowedScreenTicks = 0;
        // Also resets the marked set and flag, so re-initialising a screen starts with no widgets
        // marked.
        hollowedCorruptionSeed = HOLLOWED_RANDOM.nextInt(10000);
        hollowedCorruptedButtonIndices.clear();
        hollowedButtonsCorrupted = false;
        
        // At high hollowing levels, some buttons become "corrupted"
        float hollowing = HollowedClient.getHollowingLevel();
        // Marking is rolled only here; a screen opened below 0.4, or that fails the 20% roll,
        // keeps an empty set until its next init.
        if (hollowing >= 0.4f && HOLLOWED_RANDOM.nextFloat() < 0.2f) {
            hollowed$determineCorruptedButtons();
        }
    }
    
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void onRenderStart(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Counts frames, so every timed effect in this class follows the frame rate.
        hollowedScreenTicks++;
        hollowed$updateGlitchIntensity();
        
        float hollowing = HollowedClient.getHollowingLevel();
        // Counter and glitch state advance before this check, so they keep running even at low
        // levels.
        if (hollowing < 0.15f) return;
        
        class_310 client = class_310.method_1551();
        // Size is read from the client window each frame rather than from the draw context.
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        
        // Render noise overlay
        hollowed$renderNoiseOverlay(context, width, height, hollowing);
        
        // Render vignette
        hollowed$renderVignette(context, width, height, hollowing);
        
        // Screen shake at high levels
        if (hollowing >= 0.6f && hollowedGlitchIntensity > 0.3f) {
            // Up to ±2 px in x and ±1 px in y at intensity 1, scaled down with the current
            // intensity.
            float shakeX = (HOLLOWED_RANDOM.nextFloat() - 0.5f) * hollowedGlitchIntensity * 4.0f;
            float shakeY = (HOLLOWED_RANDOM.nextFloat() - 0.5f) * hollowedGlitchIntensity * 2.0f;
            context.method_51448().method_46416(shakeX, shakeY, 0.0f);
        }
        
        // Apply button corruption at high levels
        if (hollowing >= 0.45f && !hollowedButtonsCorrupted && hollowedScreenTicks > 20) {
            hollowed$applyButtonCorruption();
        }
    }
    
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRenderEnd(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        float hollowing = HollowedClient.getHollowingLevel();
        // Threshold is 0.2, higher than the 0.15 of the head hook, so a level in [0.15, 0.2) shows
        // only noise and vignette.
        if (hollowing < 0.2f) return;
        
        class_310 client = class_310.method_1551();
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        
        // Glitch lines
        if (hollowing >= 0.35f && hollowedGlitchIntensity > 0.1f) {
            hollowed$renderGlitchLines(context, width, height, hollowing);
        }
        
        // Cursor corruption
        if (hollowing >= 0.45f) {
            hollowed$renderCursorCorruption(context, mouseX, mouseY, hollowing);
        }
        
        // Corner shadows
        if (hollowing >= 0.5f) {
            hollowed$renderCornerShadows(context, width, height, hollowing);
        }
        
        // Creepy bottom text
        if (hollowing >= 0.65f && hollowed$shouldShowCreepyText()) {
            hollowed$renderCreepyText(context, width, height, client.field_1772);
        }
        
        // Render button corruption overlay
        if (hollowing >= 0.5f) {
            hollowed$renderButtonGlitchOverlay(context);
        }
    }
    
    @Unique
    private void hollowed$determineCorruptedButtons() {
        // The mixin instance is the target screen at runtime; the Object cast is needed to reach
        // its methods.
        class_437 screen = (class_437)(Object)this;
        int buttonCount = 0;
        
        // Count widgets
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_339) buttonCount++;
        }
        
        if (buttonCount == 0) return;
        
        // Randomly mark 1-3 widgets as corrupted
        int corruptCount = 1 + HOLLOWED_RANDOM.nextInt(Math.min(3, buttonCount));
        for (int i = 0; i < corruptCount; i++) {
            hollowedCorruptedButtonIndices.add(HOLLOWED_RANDOM.nextInt(buttonCount));
        }
    }
    
    @Unique
    private void hollowed$applyButtonCorruption() {
        if (hollowedCorruptedButtonIndices.isEmpty()) return;
        
        class_437 screen = (class_437)(Object)this;
        int index = 0;
        
        for (class_364 child : screen.method_25396()) {
            // The index advances only for class_339 children, matching the counting loop above, so
            // both loops refer to the same widgets while the child list is unchanged.
            if (child instanceof class_339 widget) {
                if (hollowedCorruptedButtonIndices.contains(index)) {
                    // Corrupt this widget's text
                    String corruptText = CORRUPT_MESSAGES[HOLLOWED_RANDOM.nextInt(CORRUPT_MESSAGES.length)];
                    // Replaces the label with a random entry, chosen independently per marked
                    // widget.
                    widget.method_25355(class_2561.method_43470(corruptText));
                }
                index++;
            }
        }
        
        hollowedButtonsCorrupted = true;
    }
    
    @Unique
    private void hollowed$renderButtonGlitchOverlay(class_332 context) {
        if (hollowedCorruptedButtonIndices.isEmpty()) return;
        
        class_437 screen = (class_437)(Object)this;
        int index = 0;
        
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_339 widget) {
                if (hollowedCorruptedButtonIndices.contains(index)) {
                    // Draw glitch overlay on widget
                    int x = widget.method_46426();
                    int y = widget.method_46427();
                    int w = widget.method_25368();
                    int h = widget.method_25364();
                    
                    // Pulsing red border
                    int alpha = 20 + (int)(Math.sin(hollowedScreenTicks * 0.15 + index) * 15);
                    context.method_49601(x, y, w, h, (alpha << 24) | 0x8B0000);
                    
                    // Scan line
                    if (HOLLOWED_RANDOM.nextFloat() < 0.1f) {
                        int lineY = y + HOLLOWED_RANDOM.nextInt(h);
                        context.method_25294(x, lineY, x + w, lineY + 1, 0x40FF0000);
                    }
                    
                    // Brief white flash
                    if (hollowedScreenTicks % 60 < 3) {
                        context.method_25294(x, y, x + w, y + h, 0x15FFFFFF);
                    }
                }
                index++;
            }
        }
    }
    
    @Unique
    private void hollowed$updateGlitchIntensity() {
        // Trigger random glitch bursts
        if (HOLLOWED_RANDOM.nextFloat() < 0.02f) {
            // About 2% of frames burst to 0.4..0.9; otherwise the value shrinks by 8% per frame,
            // so 0.9 falls below 0.3 after about 14 frames.
            hollowedGlitchIntensity = 0.4f + HOLLOWED_RANDOM.nextFloat() * 0.5f;
        } else {
            hollowedGlitchIntensity *= 0.92f; // Gradual decay
        }
        
        // Base glitch from hollowing level
        float hollowing = HollowedClient.getHollowingLevel();
        // A floor that rises above 0.5: at hollowing 0.9 the floor is 0.12. Below 0.5 it is
        // negative and has no effect.
        hollowedGlitchIntensity = Math.max(hollowedGlitchIntensity, (hollowing - 0.5f) * 0.3f);
    }
    
    @Unique
    private void hollowed$renderNoiseOverlay(class_332 context, int width, int height, float hollowing) {
        // Subtle animated noise
        float alpha = Math.min(0.12f, hollowing * 0.08f);
        float offsetX = (float) Math.sin(hollowedScreenTicks * 0.05) * 3.0f;
        float offsetY = (float) Math.cos(hollowedScreenTicks * 0.07) * 3.0f;
        
        context.method_51422(1.0f, 1.0f, 1.0f, alpha);
        // Drawn 10 px larger than the screen so the ±3 px drift does not uncover the right or
        // bottom edge.
        context.method_25290(NOISE_TEXTURE, (int)offsetX, (int)offsetY, 0.0f, 0.0f, width + 10, height + 10, 256, 256);
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
    }
    
    @Unique
    private void hollowed$renderVignette(class_332 context, int width, int height, float hollowing) {
        // Vignette intensifies over time
        float timeMultiplier = Math.min(1.0f, hollowedScreenTicks / 1200.0f);
        float alpha = hollowing * 0.35f * timeMultiplier;
        
        // Add subtle pulsing
        alpha += (float) Math.sin(hollowedScreenTicks * 0.03) * 0.04f;
        alpha = Math.max(0.0f, Math.min(0.65f, alpha));
        
        context.method_51422(1.0f, 1.0f, 1.0f, alpha);
        context.method_25290(VIGNETTE_TEXTURE, 0, 0, 0.0f, 0.0f, width, height, width, height);
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
    }
    
    @Unique
    private void hollowed$renderGlitchLines(class_332 context, int width, int height, float hollowing) {
        // Lines appear on a fraction hollowing × 0.15 of eligible frames, e.g. 7.5% at 0.5.
        if (HOLLOWED_RANDOM.nextFloat() > hollowing * 0.15f) return;
        
        // At hollowing 0.5, (int)2.0 + 1 = 3, giving 1 to 3 lines.
        int lineCount = 1 + HOLLOWED_RANDOM.nextInt((int)(hollowing * 4.0f) + 1);
        
        for (int i = 0; i < lineCount; i++) {
            int y = HOLLOWED_RANDOM.nextInt(height);
            int lineHeight = 1 + HOLLOWED_RANDOM.nextInt(3);
            int offset = HOLLOWED_RANDOM.nextInt(40) - 20;
            
            // Random color for glitch line
            int color = HOLLOWED_RANDOM.nextBoolean() ? 0x50FF0000 : 0x70000000;
            
            context.method_25294(offset, y, width + offset, y + lineHeight, color);
        }
    }
    
    @Unique
    private void hollowed$renderCursorCorruption(class_332 context, int mouseX, int mouseY, float hollowing) {
        // Roughly 6% of frames at full hollowing draw a dark red square with a half-size of 2 to 5
        // px, offset by -6..5 px from the cursor.
        if (HOLLOWED_RANDOM.nextFloat() < hollowing * 0.06f) {
            // Draw corruption at cursor
            int trailAlpha = 15 + HOLLOWED_RANDOM.nextInt(35);
            int size = 2 + HOLLOWED_RANDOM.nextInt(4);
            int offsetX = HOLLOWED_RANDOM.nextInt(12) - 6;
            int offsetY = HOLLOWED_RANDOM.nextInt(12) - 6;
            
            context.method_25294(mouseX - size + offsetX, mouseY - size + offsetY, 
                        mouseX + size + offsetX, mouseY + size + offsetY, (trailAlpha << 24) | 0x8B0000);
        }
    }
    
    @Unique
    private void hollowed$renderCornerShadows(class_332 context, int width, int height, float hollowing) {
        // At hollowing 0.5 this gives 22 px and a peak alpha of 45; a size of 0 skips the loop, so
        // progress never divides by zero.
        int shadowSize = (int)(45 * hollowing);
        int maxAlpha = (int)(90 * hollowing);
        
        // Draw darkness in corners with gradient
        for (int i = 0; i < shadowSize; i++) {
            float progress = (float)i / shadowSize;
            // Alpha falls quadratically from the corner: at i = 11 of 22, progress 0.5 gives 45 ×
            // 0.75 = 33.
            int alpha = (int)(maxAlpha * (1.0f - progress * progress)); // Quadratic falloff
            
            // Top-left
            context.method_25294(0, i, shadowSize - i, i + 1, alpha << 24);
            context.method_25294(i, 0, i + 1, shadowSize - i, (alpha << 24));
            
            // Bottom-right
            context.method_25294(width - shadowSize + i, height - i - 1, width, height - i, alpha << 24);
            context.method_25294(width - i - 1, height - shadowSize + i, width - i, height, alpha << 24);
        }
    }
    
    @Unique
    private boolean hollowed$shouldShowCreepyText() {
        // Appears occasionally
        return hollowedScreenTicks > 500 && 
               hollowedScreenTicks % 350 < 120 && 
               HOLLOWED_RANDOM.nextFloat() < 0.15f;
    }
    
    @Unique
    private void hollowed$renderCreepyText(class_332 context, int width, int height, class_327 textRenderer) {
        // The text renderer comes from the client field, so a null skips the text instead of
        // failing.
        if (textRenderer == null) return;
        
        // The index holds for a whole 350-frame window and steps by one per window; the seed is
        // non-negative, so the modulo stays in range. Seed 5 at frame 700 gives (5 + 2) % 8 = 7.
        String message = CREEPY_MESSAGES[(hollowedCorruptionSeed + hollowedScreenTicks / 350) % CREEPY_MESSAGES.length];
        int textWidth = textRenderer.method_1727(message);
        
        // Bottom center, very faint
        int x = width / 2 - textWidth / 2;
        int y = height - 28;
        
        // Glitchy text rendering
        if (HOLLOWED_RANDOM.nextFloat() < 0.25f) {
            // Horizontal jitter of -4..3 px on a quarter of the drawn frames.
            x += HOLLOWED_RANDOM.nextInt(8) - 4;
        }
        
        context.method_51433(textRenderer, message, x, y, 0x35666666, false); // Semi-transparent gray
    }
}
