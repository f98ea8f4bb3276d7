/*
 * Overlays flickering, time-varying effects on container screens, driven by the hollowing level
 * from HollowedClient. Init draws a random set of slot indices to mark as corrupted. The
 * head-of-render hook advances hollowedInvTicks, updates a decaying glitch intensity and may push
 * a shaken transform. The tail hook pops that transform, then draws slot, border, noise, line,
 * corner and cursor effects over the finished screen. hollowedMatrixPushed links the two render
 * hooks so that each push gets exactly one pop, and the corrupted set is also redrawn from time to
 * time during rendering.
 */
package com.dormevo.hollowed.mixin.client;

import com.dormevo.hollowed.HollowedClient;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Container screen effects that scale with the hollowing level:
 * ghost and corrupted slots, glitch lines, a noise overlay,
 * screen shake, corner shadows and cursor ghosts.
 */
@Mixin(class_465.class)
public abstract class HandledScreenMixin<T extends class_1703> {

    @Shadow protected int field_2776; // x
    @Shadow protected int field_2800; // y
    @Shadow protected int field_2792; // backgroundWidth
    @Shadow protected int field_2779; // backgroundHeight
    @Shadow @Final protected T field_2797; // handler

    @Unique private static final class_2960 NOISE_TEXTURE = new class_2960("hollowed", "textures/gui/noise_overlay.png");
    @Unique private static final Random HOLLOWED_RANDOM = new Random();
    @Unique private int hollowedInvTicks = 0;
    /**
     * Holds indices that are compared with each slot's field_7874; duplicate random draws
     * collapse, so the set can hold fewer entries than were drawn.
     */
    @Unique private final Set<Integer> hollowedCorruptedSlots = new HashSet<>();
    @Unique private float hollowedGlitchIntensity = 0.0f;
    /**
     * True only between a head hook that pushed a matrix and the tail hook that pops it.
     */
    @Unique private boolean hollowedMatrixPushed = false;

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        hollowedInvTicks = 0;
        hollowedCorruptedSlots.clear();
        hollowedGlitchIntensity = 0.0f;

        float hollowing = HollowedClient.getHollowingLevel();
        if (hollowing >= 0.45f && field_2797 != null) {
            // More corrupted slots at higher levels
            int slotCount = field_2797.field_7761.size();
            // Truncated (level - 0.4) * 10: levels 0.45 and 0.5 give 0 and mark no slots, while
            // 0.8 gives 4.
            int corruptCount = (int) ((hollowing - 0.4f) * 10);
            // The i < slotCount bound also stops nextInt from being called when there are no
            // slots.
            for (int i = 0; i < corruptCount && i < slotCount; i++) {
                hollowedCorruptedSlots.add(HOLLOWED_RANDOM.nextInt(slotCount));
            }
        }
    }

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void onRenderHead(net.minecraft.class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        hollowedInvTicks++;

        // Update glitch intensity
        hollowed$updateGlitchIntensity();

        float hollowing = HollowedClient.getHollowingLevel();

        // At high levels, add screen shake to inventory
        if (hollowing >= 0.6f && hollowedGlitchIntensity > 0.3f) {
            // Shake needs intensity above 0.3, but the level-based floor is at most 0.1 at level
            // 1.0, so shake happens only during random spikes.
            float shakeX = (HOLLOWED_RANDOM.nextFloat() - 0.5f) * hollowedGlitchIntensity * 3;
            float shakeY = (HOLLOWED_RANDOM.nextFloat() - 0.5f) * hollowedGlitchIntensity * 2;
            // Pushed here and popped in the tail hook, so the shake offsets everything drawn
            // between the two hooks.
            context.method_51448().method_22903();
            context.method_51448().method_46416(shakeX, shakeY, 0);
            hollowedMatrixPushed = true;
        } else {
            // Cleared when nothing was pushed, so the tail hook does not pop a matrix it never
            // pushed.
            hollowedMatrixPushed = false;
        }
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRenderTail(net.minecraft.class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The pop happens before the level check below, so the stack stays balanced even if that
        // check returns early.
        if (hollowedMatrixPushed) {
            context.method_51448().method_22909();
            hollowedMatrixPushed = false;
        }

        float hollowing = HollowedClient.getHollowingLevel();

        if (hollowing < 0.25f) {
            return;
        }

        hollowed$renderSlotEffects(context, hollowing);
        hollowed$renderBorderEffects(context, hollowing);
        hollowed$renderNoiseOverlay(context, hollowing);

        // Glitch lines based on intensity
        if (hollowedGlitchIntensity > 0.2f) {
            hollowed$renderGlitchLines(context);
        }

        // High hollowing extras
        if (hollowing >= 0.5f) {
            hollowed$renderCornerShadows(context, hollowing);
        }

        // Cursor ghosting at very high levels
        if (hollowing >= 0.55f) {
            hollowed$renderCursorGhost(context, mouseX, mouseY);
        }
    }

    @Unique
    private void hollowed$updateGlitchIntensity() {
        // Random glitch spikes
        if (HOLLOWED_RANDOM.nextFloat() < 0.03f) {
            // 3% of calls spike to 0.4–0.8; otherwise the value decays by 8% per call, so a 0.8
            // spike falls below 0.3 after about 12 calls.
            hollowedGlitchIntensity = 0.4f + HOLLOWED_RANDOM.nextFloat() * 0.4f;
        } else {
            hollowedGlitchIntensity *= 0.92f;
        }

        // Base glitch from hollowing level
        float hollowing = HollowedClient.getHollowingLevel();
        // The floor (level - 0.5) * 0.2 is negative below 0.5 and reaches 0.1 at level 1.0.
        hollowedGlitchIntensity = Math.max(hollowedGlitchIntensity, (hollowing - 0.5f) * 0.2f);
    }

    @Unique
    private void hollowed$renderSlotEffects(net.minecraft.class_332 context, float hollowing) {
        if (field_2797 == null) return;

        for (class_1735 slot : field_2797.field_7761) {
            // Slot coordinates are added to the background origin to get screen positions.
            int slotX = field_2776 + slot.field_7873;
            int slotY = field_2800 + slot.field_7872;

            // Ghost slot position - shadow drawn slightly offset
            if (hollowing >= 0.35f) {
                // Amplitude in pixels: 0.125 at level 0.35 and 1.75 at 1.0; sin and cos of the
                // time plus a per-slot phase make each slot sway on its own.
                float intensity = (hollowing - 0.3f) * 2.5f;
                double offsetX = Math.sin(System.currentTimeMillis() * 0.002 + slot.field_7874 * 0.15) * intensity;
                double offsetY = Math.cos(System.currentTimeMillis() * 0.0025 + slot.field_7874 * 0.2) * intensity;

                // Render ghost shadow at offset position
                if (Math.abs(offsetX) > 0.5 || Math.abs(offsetY) > 0.5) {
                    // Reached only when an offset exceeds half a pixel, so the ghost never appears
                    // up to level 0.5, where the amplitude is at most 0.5; alpha is 52 at level
                    // 1.0.
                    int ghostAlpha = (int) (30 * intensity);
                    context.method_25294(
                        slotX + (int)offsetX, slotY + (int)offsetY,
                        slotX + 16 + (int)offsetX, slotY + 16 + (int)offsetY,
                        (ghostAlpha << 24) | 0x8B0000
                    );
                }
            }

            // Corrupted slot red tint
            if (hollowedCorruptedSlots.contains(slot.field_7874)) {
                // Alpha swings between 10 and 70 over time, with the slot index shifting the
                // phase.
                int pulseAlpha = 40 + (int) (Math.sin(hollowedInvTicks * 0.1 + slot.field_7874) * 30);
                context.method_49601(slotX, slotY, 16, 16, (pulseAlpha << 24) | 0x8B0000);

                // Occasional static pixels
                if (HOLLOWED_RANDOM.nextFloat() < 0.15f) {
                    // Offsets of 0–11 keep the 4x4 speck inside the 16 px slot.
                    int gx = slotX + HOLLOWED_RANDOM.nextInt(12);
                    int gy = slotY + HOLLOWED_RANDOM.nextInt(12);
                    context.method_25294(gx, gy, gx + 4, gy + 4, 0x40FF0000);
                }
            }

            // At very high levels, slots occasionally flash
            if (hollowing >= 0.65f && HOLLOWED_RANDOM.nextFloat() < 0.003f) {
                // Quick flash
                context.method_25294(slotX, slotY, slotX + 16, slotY + 16, 0x25FFFFFF);
            }
        }

        // Randomly "swap" corrupted slots periodically
        if (hollowedInvTicks % 300 == 0 && HOLLOWED_RANDOM.nextFloat() < 0.4f) {
            // Every 300 frames, with 40% chance, the set is redrawn with (int)(level * 8) draws, 4
            // at level 0.5; this also runs below init's 0.45 threshold, down to 0.25.
            hollowedCorruptedSlots.clear();
            int newCount = (int)(hollowing * 8);
            int slotCount = field_2797.field_7761.size();
            for (int i = 0; i < newCount && i < slotCount; i++) {
                hollowedCorruptedSlots.add(HOLLOWED_RANDOM.nextInt(slotCount));
            }
        }
    }

    @Unique
    private void hollowed$renderBorderEffects(net.minecraft.class_332 context, float hollowing) {
        // Random horizontal glitch lines
        if (HOLLOWED_RANDOM.nextFloat() < hollowing * 0.05f) {
            // Chance is level * 0.05 per frame; the 1 px line spans the background width, shifted
            // by -7 to 7 px, and nextInt needs a positive field_2779.
            int lineY = field_2800 + HOLLOWED_RANDOM.nextInt(field_2779);
            int offset = HOLLOWED_RANDOM.nextInt(15) - 7;
            context.method_25294(field_2776 + offset, lineY, field_2776 + field_2792 + offset, lineY + 1, 0x50FF0000);
        }
    }

    @Unique
    private void hollowed$renderNoiseOverlay(net.minecraft.class_332 context, float hollowing) {
        // Rises from 0 at level 0.25 to 0.1125 at 1.0 and is capped at 0.12.
        float alpha = Math.min(0.12f, (hollowing - 0.25f) * 0.15f);
        if (alpha <= 0) return;

        context.method_51422(1f, 1f, 1f, alpha);
        // The drawn region extends 5 px beyond the background on every side.
        context.method_25290(
            NOISE_TEXTURE,
            field_2776 - 5, field_2800 - 5,
            0, 0,
            field_2792 + 10, field_2779 + 10,
            256, 256
        );
        // Resets the colour set before the draw back to 1,1,1,1, so later draws are not faded.
        context.method_51422(1f, 1f, 1f, 1f);
    }

    @Unique
    private void hollowed$renderGlitchLines(net.minecraft.class_332 context) {
        // One line at intensity 0.2 up to about 0.33, and three during a 0.8 spike (1 + (int)
        // 2.4).
        int lineCount = 1 + (int)(hollowedGlitchIntensity * 3);

        for (int i = 0; i < lineCount; i++) {
            int lineY = field_2800 + HOLLOWED_RANDOM.nextInt(field_2779);
            int offset = HOLLOWED_RANDOM.nextInt(20) - 10;
            int lineHeight = 1 + HOLLOWED_RANDOM.nextInt(2);
            // Each line is either translucent red or translucent black.
            int color = HOLLOWED_RANDOM.nextBoolean() ? 0x50FF0000 : 0x60000000;

            context.method_25294(
                field_2776 + offset, lineY,
                field_2776 + field_2792 + offset, lineY + lineHeight,
                color
            );
        }
    }

    @Unique
    private void hollowed$renderCornerShadows(net.minecraft.class_332 context, float hollowing) {
        // At level 0.5 this gives 12 rows and a maximum alpha of 40.
        int shadowSize = (int)(25 * hollowing);
        int maxAlpha = (int)(80 * hollowing);

        // Corner shadows - darker at corners
        for (int i = 0; i < shadowSize; i++) {
            float progress = (float) i / shadowSize;
            // Alpha falls off with the square of the distance from the corner: at level 0.5, row 6
            // has progress 0.5 and alpha 40 * 0.75 = 30.
            int alpha = (int)(maxAlpha * (1 - progress * progress));

            // Top-left
            context.method_25294(field_2776, field_2800 + i, field_2776 + shadowSize - i, field_2800 + i + 1, alpha << 24);
            // Row i draws a horizontal and a vertical strip, each shadowSize - i long, so together
            // they fill a triangle that is darkest at the corner.
            context.method_25294(field_2776 + i, field_2800, field_2776 + i + 1, field_2800 + shadowSize - i, alpha << 24);
        }

        for (int i = 0; i < shadowSize; i++) {
            float progress = (float) i / shadowSize;
            int alpha = (int)(maxAlpha * (1 - progress * progress));

            // Bottom-right
            int rightX = field_2776 + field_2792;
            int bottomY = field_2800 + field_2779;
            // Mirrors the top-left pattern inward from the bottom-right corner.
            context.method_25294(rightX - shadowSize + i, bottomY - i - 1, rightX, bottomY - i, alpha << 24);
            context.method_25294(rightX - i - 1, bottomY - shadowSize + i, rightX - i, bottomY, alpha << 24);
        }
    }

    @Unique
    private void hollowed$renderCursorGhost(net.minecraft.class_332 context, int mouseX, int mouseY) {
        // Occasionally render ghost cursor elsewhere
        if (HOLLOWED_RANDOM.nextFloat() < 0.08f) {
            // On 8% of frames, draws a square with a half-size of 2–4 px, centred up to 10 px from
            // the cursor, with alpha 15–39.
            int ghostX = mouseX + HOLLOWED_RANDOM.nextInt(20) - 10;
            int ghostY = mouseY + HOLLOWED_RANDOM.nextInt(20) - 10;
            int size = 2 + HOLLOWED_RANDOM.nextInt(3);
            int alpha = 15 + HOLLOWED_RANDOM.nextInt(25);

            // Ghost cursor trail
            context.method_25294(ghostX - size, ghostY - size, ghostX + size, ghostY + size, (alpha << 24) | 0x8B0000);
        }
    }
}
