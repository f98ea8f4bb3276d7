/*
 * Adds random horror effects to the death screen, all scaled by the hollowing level that
 * HollowedClient supplies on each call. The init hook picks a replacement title at most once per
 * screen instance, may rename the respawn button, and fixes a glitch intensity that the
 * head-of-render hook uses for glitch lines and shake. The head hook also counts frames in
 * hollowedDeathTicks, and the tail hook uses that count to time the title jitter, the side blocks
 * and the warning line. The tail hook draws after the normal content, so its overlays sit on top
 * of it.
 */
package com.dormevo.hollowed.mixin.client;

import com.dormevo.hollowed.HollowedClient;

import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_418;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Death screen effects that scale with the hollowing level:
 * background darkening, glitch lines, screen shake, a replaced title,
 * a renamed respawn button and a faint warning message.
 */
@Mixin(class_418.class)
public abstract class DeathScreenMixin extends class_437 {

    @Shadow @Final @Mutable
    private class_2561 field_2450;

    @Shadow @Final private boolean field_18974;

    protected DeathScreenMixin(class_2561 title) {
        super(title);
    }

    @Unique private static final Random HOLLOWED_RANDOM = new Random();
    /**
     * Reset on every init and advanced once per head-of-render call; every timed effect in the
     * tail hook reads it.
     */
    @Unique private int hollowedDeathTicks = 0;
    /**
     * Null leaves the normal title alone; otherwise the tail hook draws this string over it.
     */
    @Unique private String hollowedCorruptedTitle = null;
    /**
     * Set after the first init, so later init calls on the same screen keep the first roll.
     */
    @Unique private boolean hollowedTitleDecided = false;
    /**
     * Computed once in init; at hollowing 1.0 it is (1.0 - 0.4) * 0.6 = 0.36.
     */
    @Unique private float hollowedGlitchIntensity = 0.0F;

    // Titles to replace "You Died" at high levels
    @Unique
    private static final String[] DEATH_TITLES = {
        "You Died",
        "WE DIED",
        "DIED",
        "FINALLY",
        "AGAIN",
        "HOLLOW",
        "EMPTY",
        "GONE"
    };

    // Respawn button texts
    @Unique
    private static final String[] RESPAWN_TEXTS = {
        "RETURN",
        "AGAIN",
        "STAY",
        "SUBMIT",
        "CONTINUE"
    };

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        hollowedDeathTicks = 0;
        float hollowing = HollowedClient.getHollowingLevel();

        // Decide title corruption once
        if (!hollowedTitleDecided) {
            // Only at level 0.5 or more, with chance level * 0.35: 0.175 at 0.5 and 0.35 at 1.0.
            if (hollowing >= 0.5f && HOLLOWED_RANDOM.nextFloat() < hollowing * 0.35f) {
                // The +1 skips index 0, so the result is always one of the seven entries after it.
                hollowedCorruptedTitle = DEATH_TITLES[1 + HOLLOWED_RANDOM.nextInt(DEATH_TITLES.length - 1)];
            }
            hollowedTitleDecided = true;
        }

        // Corrupt respawn button
        if (hollowing >= 0.55f && HOLLOWED_RANDOM.nextFloat() < 0.25f) {
            // Rolled on every init, unlike the title, so repeated inits can rename the button
            // again.
            corruptRespawnButton();
        }

        // Zero at or below level 0.4; glitch lines need more than 0.1 (level above about 0.57) and
        // shake needs more than 0.3 (level above 0.9).
        hollowedGlitchIntensity = Math.max(0, (hollowing - 0.4f) * 0.6f);
    }

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void onRenderHead(net.minecraft.class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        hollowedDeathTicks++;
        float hollowing = HollowedClient.getHollowingLevel();

        // Below 0.35 no head effects run, but the frame counter above still advances.
        if (hollowing < 0.35f) return;

        int width = context.method_51421();
        int height = context.method_51443();

        // Darkening background
        if (hollowing >= 0.5f) {
            // Alpha grows from 0 at level 0.5 to 50 at 1.0; at 0.8 it is 30, giving fill
            // 0x1E000000, a translucent black.
            int darkenAlpha = (int) ((hollowing - 0.5f) * 100);
            context.method_25294(0, 0, width, height, darkenAlpha << 24);
        }

        // Glitch lines across screen
        if (hollowedGlitchIntensity > 0.1f && HOLLOWED_RANDOM.nextFloat() < 0.05f) {
            // A 5% chance per frame, so the lines flicker instead of staying on screen.
            renderGlitchLines(context, width, height);
        }

        // Screen shake at high levels
        if (hollowedGlitchIntensity > 0.3f && HOLLOWED_RANDOM.nextFloat() < 0.02f) {
            float shakeX = (HOLLOWED_RANDOM.nextFloat() - 0.5f) * hollowedGlitchIntensity * 4;
            float shakeY = (HOLLOWED_RANDOM.nextFloat() - 0.5f) * hollowedGlitchIntensity * 2;
            // At the 0.36 maximum intensity the offsets stay within about ±0.72 px horizontally
            // and ±0.36 px vertically.
            context.method_51448().method_46416(shakeX, shakeY, 0);
        }
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRenderTail(net.minecraft.class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        float hollowing = HollowedClient.getHollowingLevel();

        // Tail effects start at 0.4, a higher bar than the head hook's 0.35.
        if (hollowing < 0.4f) return;

        int width = context.method_51421();
        int height = context.method_51443();

        // Corrupted title overlay
        if (hollowedCorruptedTitle != null && field_22787 != null) {
            int titleY = 30;
            // Doubled to match the 2x scale applied below, so the dark box covers the scaled text
            // plus 10 px of padding on each side.
            int titleWidth = field_22787.field_1772.method_1727(hollowedCorruptedTitle) * 2;

            // Dark background for title
            context.method_25294(
                width / 2 - titleWidth / 2 - 10,
                titleY - 5,
                width / 2 + titleWidth / 2 + 10,
                titleY + 25,
                0xF0000000
            );

            // Scaled corrupted text
            context.method_51448().method_22903();
            // Translating to the title centre before scaling keeps the text coordinates below in
            // scaled units around that point.
            context.method_51448().method_46416(width / 2, titleY, 0);
            context.method_51448().method_22905(2.0f, 2.0f, 1.0f);

            // Glitchy text rendering
            int textWidth = field_22787.field_1772.method_1727(hollowedCorruptedTitle);
            int offsetX = 0;

            // Occasional text jitter
            if (hollowedDeathTicks % 30 < 3) {
                // Jitter runs for 3 of every 30 frames and shifts the text by -2 to 1 scaled
                // units.
                offsetX = HOLLOWED_RANDOM.nextInt(4) - 2;
            }

            context.method_51433(
                field_22787.field_1772,
                hollowedCorruptedTitle,
                -textWidth / 2 + offsetX,
                0,
                0xFFAA0000,
                true
            );

            // Pops the matrix pushed above, so the scale and translation do not reach later draws.
            context.method_51448().method_22909();
        }

        // Background corruption shifts
        if (hollowing >= 0.6f && hollowedDeathTicks % 200 < 5) {
            // At level 0.6 or more this runs for the first 5 frames of each 200-frame cycle and
            // draws one random block per frame.
            renderBackgroundMovement(context, width, height);
        }

        // Ghost warning text at high levels
        if (hollowing >= 0.7f && hollowedDeathTicks > 100) {
            // After frame 100 the line shows for 100 of every 300 frames, for example frames
            // 300–399 and 600–699.
            if (hollowedDeathTicks % 300 < 100) {
                String msg = "// we've been waiting";
                int msgWidth = field_22787.field_1772.method_1727(msg);
                // Centred 30 px above the bottom edge, with alpha 0x30 so it stays faint.
                context.method_51433(
                    field_22787.field_1772,
                    msg,
                    width / 2 - msgWidth / 2,
                    height - 30,
                    0x30666666,
                    false
                );
            }
        }
    }

    @Unique
    private void corruptRespawnButton() {
        // The text is chosen before the search, so a random draw is spent even when no button
        // matches.
        String corruptText = RESPAWN_TEXTS[HOLLOWED_RANDOM.nextInt(RESPAWN_TEXTS.length)];

        // Find and modify respawn button
        for (class_364 child : method_25396()) {
            if (child instanceof class_4185 button) {
                String buttonText = button.method_25369().getString().toLowerCase();
                // The label is lowercased before it is checked for either substring, and the break
                // means only the first matching button is renamed.
                if (buttonText.contains("respawn") || buttonText.contains("yeniden")) {
                    button.method_25355(class_2561.method_43470(corruptText));
                    break;
                }
            }
        }
    }

    @Unique
    private void renderGlitchLines(net.minecraft.class_332 context, int width, int height) {
        // Render two random horizontal glitch lines
        for (int i = 0; i < 2; i++) {
            // Each of the two lines is 1 or 2 px tall at a y from 0 to height-1, and is shifted
            // sideways by -10 to 9 px, so it can start past the left edge.
            int y = HOLLOWED_RANDOM.nextInt(height);
            int lineHeight = 1 + HOLLOWED_RANDOM.nextInt(2);
            int offset = HOLLOWED_RANDOM.nextInt(20) - 10;

            context.method_25294(
                offset,
                y,
                width + offset,
                y + lineHeight,
                0x50FF0000
            );
        }
    }

    @Unique
    private void renderBackgroundMovement(net.minecraft.class_332 context, int width, int height) {
        // Moving red blocks on sides
        int side = HOLLOWED_RANDOM.nextBoolean() ? 0 : width - 20;
        // The block is 20 by 40 px on the left or right edge, with alpha 10 to 29 and a faint red
        // channel of 0x10.
        int y = HOLLOWED_RANDOM.nextInt(height);
        int alpha = 10 + HOLLOWED_RANDOM.nextInt(20);

        context.method_25294(
            side,
            y,
            side + 20,
            y + 40,
            (alpha << 24) | 0x100000
        );
    }
}
