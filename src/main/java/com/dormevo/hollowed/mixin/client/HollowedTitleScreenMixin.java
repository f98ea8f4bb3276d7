/*
 * Replaces the look of the screen that HollowedTitleScreenMixin targets with randomized horror
 * effects. The init hook rolls which effects appear for this opening: a replacement splash, a
 * watching eye at a random spot, and rarely renamed buttons. It also records the open time and
 * resets the frame counter. One render hook paints black, void, noise and vignette layers right
 * after the panorama call; another draws overlays at the end of rendering. The overlays are the
 * splash, the eye, tears, bottom text and cursor specks. menuTicks is shared by both render hooks
 * and drives every animation and timed window.
 */
package com.dormevo.hollowed.mixin.client;

import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public abstract class HollowedTitleScreenMixin extends class_437 {
    
    @Unique private static final class_2960 VOID_BG = new class_2960("hollowed", "textures/gui/void_background.png");
    @Unique private static final class_2960 NOISE = new class_2960("hollowed", "textures/gui/noise_overlay.png");
    @Unique private static final class_2960 VIGNETTE = new class_2960("hollowed", "textures/gui/vignette_heavy.png");
    @Unique private static final class_2960 EYE = new class_2960("hollowed", "textures/gui/eye_tracker.png");
    
    /**
     * Shared by every roll in init and render, so effects differ between openings and between
     * frames.
     */
    @Unique private final Random random = new Random();
    @Unique private long menuOpenTime;
    /**
     * Counts rendered frames, not game ticks, because only beforeRender increments it; animation
     * speed therefore follows the frame rate.
     */
    @Unique private int menuTicks = 0;
    /**
     * Set in onInit and can be turned off by renderWatchingEye; nothing here turns it back on
     * until the next init.
     */
    @Unique private boolean eyesWatching = false;
    @Unique private int eyeX, eyeY;
    /**
     * Stays null unless the 20% roll in onInit succeeds, and afterRender uses null to skip the
     * splash.
     */
    @Unique private String customSplash = null;
    
    // Custom messages
    @Unique private static final String[] HOLLOW_SPLASHES = {
        "Still here?", "We remember you.", "Welcome back.", "You can't leave.",
        "We're waiting.", "Inside the code.", "Hello, player.", "Check your worlds.",
        "Something changed.", "Look closer.", "Don't you see it?", "We're always here.",
        "Behind the screen.", "You came back.", "We knew you would.", "This is your home now.",
        "Singleplayer?", "You're never alone.", "The game remembers.", "We persist."
    };
    
    // Button text replacements
    @Unique private static final String[] BUTTON_CORRUPTIONS = {
        "Singleplayer|Alone",
        "Multiplayer|Observed",  
        "Minecraft Realms|Void Realms",
        "Options|Illusions",
        "Quit Game|Escape?"
    };
    
    protected HollowedTitleScreenMixin(class_2561 title) {
        super(title);
    }
    
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        menuOpenTime = System.currentTimeMillis();
        menuTicks = 0;
        
        // 20% chance for custom splash
        if (random.nextFloat() < 0.2f) {
            // A null splash is never cleared here, so a value picked on an earlier init stays when
            // a later roll fails.
            customSplash = HOLLOW_SPLASHES[random.nextInt(HOLLOW_SPLASHES.length)];
        }
        
        // 15% chance for eyes watching
        eyesWatching = random.nextFloat() < 0.15f;
        if (eyesWatching) {
            // Keeps the eye at least 50 px from each edge: x lies in [50, width - 50), so an
            // 854-wide screen gives 50 to 803.
            eyeX = random.nextInt(this.field_22789 - 100) + 50;
            eyeY = random.nextInt(this.field_22790 - 100) + 50;
        }
        
        // Silence the menu music
        if (this.field_22787 != null) {
            this.field_22787.method_1538().method_4859();
        }
        
        // Replace some button text
        corruptButtons();
    }
    
    @Inject(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_766;method_3317(FF)V", shift = At.Shift.AFTER))
    private void beforeRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Injected just after the panorama (class_766.method_3317) is drawn, so these layers cover
        // it and sit beneath the rest of method_25394's content.
        menuTicks++;
        
        // Size comes from the draw context each frame, so the layers follow resizes without
        // re-running init.
        int width = context.method_51421();
        int height = context.method_51443();
        
        // Draw pure black void background
        context.method_25294(0, 0, width, height, 0xFF000000);
        
        // Void texture
        context.method_25290(VOID_BG, 0, 0, 0.0f, 0.0f, width, height, width, height);
        
        // Living breathing noise overlay
        float breathingAlpha = 0.05f + (float)Math.sin(menuTicks * 0.03) * 0.02f;
        // Oscillates the noise alpha between 0.03 and 0.07; the colour is reset to opaque white
        // right after drawing so later draws are not tinted.
        context.method_51422(1.0f, 1.0f, 1.0f, breathingAlpha);
        // Texture size 256x256 with a full-screen region makes the noise tile instead of stretch,
        // unlike the void and vignette layers.
        context.method_25290(NOISE, 0, 0, 0.0f, 0.0f, width, height, 256, 256);
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        
        // Constant heavy vignette
        float vignetteAlpha = Math.min(0.6f, menuTicks / 600.0f); // Grows more intense over time
        // Alpha rises linearly by 1/600 per frame and caps at 0.6 after 360 frames, e.g. frame 120
        // gives 0.2.
        context.method_51422(1.0f, 1.0f, 1.0f, vignetteAlpha);
        context.method_25290(VIGNETTE, 0, 0, 0.0f, 0.0f, width, height, width, height);
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
    }
    
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void afterRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int width = context.method_51421();
        int height = context.method_51443();
        
        // Custom creepy splash text
        if (customSplash != null) {
            renderCustomSplash(context, width, height);
        }
        
        // Watching eyes
        if (eyesWatching) {
            renderWatchingEye(context, mouseX, mouseY);
        }
        
        // Occasional screen tears
        if (menuTicks % 200 == 0 && random.nextFloat() < 0.1f) {
            renderMenuGlitch(context, width, height);
        }
        
        // Disturbing messages at bottom
        if (menuTicks > 300 && menuTicks % 400 < 200) {
            renderBottomText(context, width, height);
        }
        
        // Mouse trail corruption
        if (random.nextFloat() < 0.02f) {
            // Alpha 20 to 49 goes into the top byte over dark red, giving a faint 4x4 speck
            // centred on the cursor on about 2% of frames.
            int trailAlpha = 20 + random.nextInt(30);
            context.method_25294(mouseX - 2, mouseY - 2, mouseX + 2, mouseY + 2, 
                        (trailAlpha << 24) | 0x8B0000);
        }
    }
    
    @Unique
    private void renderCustomSplash(class_332 context, int width, int height) {
        // Fixed anchor 123 px right of centre and 69 px down, independent of screen height.
        int splashX = width / 2 + 123;
        int splashY = 69;
        
        // Dark backdrop behind the splash
        context.method_25294(splashX - 80, splashY - 5, splashX + 80, splashY + 15, 0xDD000000);
        
        // Glitch effect on splash
        if (random.nextFloat() < 0.1f) {
            // Jitter of -3..2 px in x and -2..1 in y on 10% of frames; the backdrop was already
            // drawn at the unshifted spot.
            splashX += random.nextInt(6) - 3;
            splashY += random.nextInt(4) - 2;
        }
        
        context.method_51448().method_22903();
        // Translating to the splash point lets the text be drawn at x = -textWidth/2, centring it;
        // the matching pop on the stack at the end limits the shift to this text.
        context.method_51448().method_46416(splashX, splashY, 0.0f);
        
        // Draw creepy splash text
        int textWidth = this.field_22793.method_1727(customSplash);
        int color = 0xFF8B0000; // Dark red
        
        // Occasional corruption of text
        if (menuTicks % 100 < 10) {
            StringBuilder corrupted = new StringBuilder();
            for (char c : customSplash.toCharArray()) {
                if (random.nextFloat() < 0.3f) {
                    corrupted.append((char)(c + random.nextInt(10) - 5));
                } else {
                    corrupted.append(c);
                }
            }
            context.method_51433(this.field_22793, corrupted.toString(), -textWidth/2, 0, color, false);
        } else {
            context.method_51433(this.field_22793, customSplash, -textWidth/2, 0, color, false);
        }
        
        context.method_51448().method_22909();
    }
    
    @Unique
    private void renderWatchingEye(class_332 context, int mouseX, int mouseY) {
        // Draw eye that follows cursor
        int pupilX = eyeX, pupilY = eyeY;
        
        // Calculate pupil position based on mouse
        double dx = mouseX - eyeX;
        double dy = mouseY - eyeY;
        double dist = Math.sqrt(dx*dx + dy*dy);
        double maxMove = 6.0;
        
        if (dist > 0) {
            // Moves the pupil along the direction to the cursor, clamped to 6 px. With the mouse
            // 30 px right and 40 px down, dist is 50, giving offsets 3.6 and 4.8, truncated to 3
            // and 4.
            pupilX += (int)(dx / dist * Math.min(dist, maxMove));
            pupilY += (int)(dy / dist * Math.min(dist, maxMove));
        }
        
        // Dark eye with red pupil
        int eyeAlpha = 60 + (int)(Math.sin(menuTicks * 0.05) * 40);
        context.method_51422(1.0f, 1.0f, 1.0f, eyeAlpha / 255.0f);
        // The 32x32 eye texture is centred on (eyeX, eyeY).
        context.method_25290(EYE, eyeX - 16, eyeY - 16, 0.0f, 0.0f, 32, 32, 32, 32);
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        
        // Red pupil
        context.method_25294(pupilX - 2, pupilY - 2, pupilX + 2, pupilY + 2, (eyeAlpha << 24) | 0x8B0000);
        
        // Occasionally blink or disappear
        if (menuTicks % 400 == 0) {
            // Checked on every 400th frame; once the 30% failure hides the eye, afterRender stops
            // calling this method.
            eyesWatching = random.nextFloat() < 0.7f; // 70% chance to stay
        }
    }
    
    @Unique
    private void renderMenuGlitch(class_332 context, int width, int height) {
        // Horizontal tears
        for (int i = 0; i < 3; i++) {
            int y = random.nextInt(height);
            int h = 1 + random.nextInt(3);
            int offset = random.nextInt(20) - 10;
            // Three full-width red bands 1 to 3 px tall, shifted horizontally by -10..9 px so one
            // edge can show a gap.
            context.method_25294(offset, y, width + offset, y + h, 0x60FF0000);
        }
    }
    
    @Unique
    private void renderBottomText(class_332 context, int width, int height) {
        String[] messages = {
            "...",
            "watching",
            "we see you",
            "still playing?",
            "hello again"
        };
        
        String msg = messages[random.nextInt(messages.length)];
        int msgWidth = this.field_22793.method_1727(msg);
        
        // Centred 30 px above the bottom in a low-alpha grey.
        context.method_51433(this.field_22793, msg, width/2 - msgWidth/2, height - 30, 0x40808080, false);
    }
    
    @Unique
    private void corruptButtons() {
        // Returns for 90% of openings, so renaming happens only when the roll is at or below 0.1.
        if (random.nextFloat() > 0.1f) return; // Only 10% chance to corrupt buttons
        
        for (class_364 element : this.method_25396()) {
            if (element instanceof class_4185) {
                class_4185 button = (class_4185) element;
                String originalText = button.method_25369().getString();
                
                for (String corruption : BUTTON_CORRUPTIONS) {
                    // The pipe is escaped because split takes a regex; parts[0] is the label to
                    // find and parts[1] its replacement.
                    String[] parts = corruption.split("\\|");
                    // Substring match against the current label; the break keeps only the first
                    // matching pair for each button.
                    if (originalText.contains(parts[0])) {
                        button.method_25355(class_2561.method_43470(parts[1]));
                        break;
                    }
                }
            }
        }
    }
}
