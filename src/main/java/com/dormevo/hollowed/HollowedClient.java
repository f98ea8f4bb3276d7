/*
 * Holds the client's visual-effect state in static fields and wires it into the game's client
 * hooks. On startup it registers network receivers, the renderers for two entity types, an
 * end-of-tick callback and a HUD callback. Each tick, while field_1724 is non-null, tickEffects
 * eases the vignette toward its target and counts down the timed effects, then
 * FalsePresenceRenderer and SoundHandler tick. Setters and trigger methods start effects, and
 * getters expose them to renderers such as FalsePresenceRenderer, which reads the false-presence
 * flag and coordinates.
 */
package com.dormevo.hollowed;

import com.dormevo.hollowed.client.FalsePresenceRenderer;
import com.dormevo.hollowed.client.ScreenEffects;
import com.dormevo.hollowed.client.SoundHandler;
import com.dormevo.hollowed.client.TheHollowRenderer;
import com.dormevo.hollowed.client.WatcherEntityRenderer;
import com.dormevo.hollowed.network.HollowedNetworking;
import com.dormevo.hollowed.registry.HollowedEntities;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Client-side initialization.
 */
@Environment(EnvType.CLIENT)
public class HollowedClient implements ClientModInitializer {
    
    // Client-side state
    private static boolean silenceActive = false;
    /**
     * Stored as given by setHollowingLevel, which may also seed the vignette target and glitch
     * intensity from it.
     */
    private static float hollowingLevel = 0f;
    private static boolean isCollapsing = false;
    private static int collapsePhase = 0;
    
    // Fake crash state
    private static boolean fakeCrashActive = false;
    /**
     * Counts up from 0 once per tick while fakeCrashActive is true; both triggerFakeCrash and
     * endFakeCrash reset it.
     */
    private static int fakeCrashTicks = 0;
    
    // All effect state managed here
    private static float vignetteIntensity = 0f;
    /**
     * vignetteIntensity moves toward this value a step per tick, so the visible vignette lags
     * behind each change.
     */
    private static float targetVignette = 0f;
    private static float distortionIntensity = 0f;
    /**
     * Ticks left before distortionIntensity is cleared; at 0 or below nothing counts down and the
     * intensity stays until replaced.
     */
    private static int distortionDuration = 0;
    private static float glitchIntensity = 0f;
    private static int glitchPulseTicks = 0;
    private static int screenTearTicks = 0;
    private static boolean skyCorruption = false;
    private static boolean breathEffectActive = false;
    private static int damageFlashTicks = 0;
    
    // False Presence visual effect
    private static boolean falsePresenceActive = false;
    /**
     * World position where the false presence is projected; read by FalsePresenceRenderer.render
     * each frame.
     */
    private static double fpX, fpY, fpZ;
    private static int fpDuration = 0;
    
    @Override
    public void onInitializeClient() {
        // Register network receivers
        HollowedNetworking.registerClientReceivers();
        
        // Register entity renderers
        EntityRendererRegistry.register(HollowedEntities.WATCHER, WatcherEntityRenderer::new);
        EntityRendererRegistry.register(HollowedEntities.THE_HOLLOW, TheHollowRenderer::new);
        
        // Register tick event for continuous effects
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // While field_1724 is null, no timers advance, so effects pause instead of running
            // out.
            if (client.field_1724 != null) {
                // Runs before FalsePresenceRenderer.tick, so on the tick fpDuration reaches zero
                // the renderer already sees the effect as inactive and stops flickering.
                tickEffects();
                FalsePresenceRenderer.tick();
                SoundHandler.tick(client);
            }
        });
        
        // Register HUD rendering for screen effects
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            // Runs every HUD frame and reads the state that tickEffects and the setters keep.
            ScreenEffects.render(drawContext, tickDelta);
        });
    }
    
    private static void tickEffects() {
        // Smooth vignette interpolation
        if (vignetteIntensity < targetVignette) {
            // Rises 0.02 per tick but falls 0.01, and min/max stop it at the target: going from 0
            // to 0.5 takes 25 ticks, coming back takes 50.
            vignetteIntensity = Math.min(targetVignette, vignetteIntensity + 0.02f);
        } else if (vignetteIntensity > targetVignette) {
            vignetteIntensity = Math.max(targetVignette, vignetteIntensity - 0.01f);
        }
        
        // Decay timers
        if (distortionDuration > 0) {
            distortionDuration--;
            // Intensity clears only when a positive countdown reaches zero.
            if (distortionDuration <= 0) {
                distortionIntensity = 0f;
            }
        }
        
        if (glitchPulseTicks > 0) {
            glitchPulseTicks--;
        }
        
        if (screenTearTicks > 0) {
            screenTearTicks--;
        }
        
        if (damageFlashTicks > 0) {
            damageFlashTicks--;
        }
        
        // False presence decay
        if (fpDuration > 0) {
            fpDuration--;
            if (fpDuration <= 0) {
                falsePresenceActive = false;
            }
        }
        
        // Fake crash tick
        if (fakeCrashActive) {
            // Keeps counting until endFakeCrash; there is no upper limit here.
            fakeCrashTicks++;
        }
    }
    
    public static boolean isSilenceActive() {
        return silenceActive;
    }
    
    public static void setSilenceActive(boolean active) {
        silenceActive = active;
    }
    
    public static float getHollowingLevel() {
        return hollowingLevel;
    }
    
    /**
     * Only raises effects that are still low and never lowers them. For example, level 0.8 with
     * both at 0 gives target vignette (0.8-0.3)*0.2 = 0.1 and glitch (0.8-0.5)*0.2 = 0.06. A later
     * 0.9 leaves the vignette at 0.1, since it is no longer below 0.1, but sets glitch to 0.08.
     * This path skips the clamp in setVignetteIntensity.
     */
    public static void setHollowingLevel(float level) {
        hollowingLevel = level;
        // Auto-set effects based on hollowing level
        if (level >= 0.3f && targetVignette < 0.1f) {
            targetVignette = (level - 0.3f) * 0.2f;
        }
        if (level >= 0.5f && glitchIntensity < 0.1f) {
            glitchIntensity = (level - 0.5f) * 0.2f;
        }
    }
    
    public static boolean isCollapsing() {
        return isCollapsing;
    }
    
    public static void setCollapsing(boolean collapsing) {
        isCollapsing = collapsing;
    }
    
    public static int getCollapsePhase() {
        return collapsePhase;
    }
    
    public static void setCollapsePhase(int phase) {
        collapsePhase = phase;
    }
    
    // ===== Fake Crash =====
    
    public static boolean isFakeCrashActive() {
        return fakeCrashActive;
    }
    
    public static int getFakeCrashTicks() {
        return fakeCrashTicks;
    }
    
    /**
     * Re-triggering while active restarts the count from zero.
     */
    public static void triggerFakeCrash() {
        fakeCrashActive = true;
        fakeCrashTicks = 0;
    }
    
    public static void endFakeCrash() {
        fakeCrashActive = false;
        fakeCrashTicks = 0;
    }
    
    // ===== Vignette =====
    
    public static float getVignetteIntensity() {
        return vignetteIntensity;
    }
    
    public static void setVignetteIntensity(float intensity) {
        // Clamps to [0,1] and changes only the target; tickEffects eases the visible value toward
        // it.
        targetVignette = Math.max(0f, Math.min(1f, intensity));
    }
    
    // ===== Distortion =====
    
    public static float getDistortionIntensity() {
        return distortionIntensity;
    }
    
    /**
     * Replaces any running distortion instead of stacking it.
     */
    public static void setDistortion(float intensity, int duration) {
        distortionIntensity = intensity;
        distortionDuration = duration;
    }
    
    // ===== Glitch =====
    
    public static float getGlitchIntensity() {
        return glitchIntensity;
    }
    
    public static void setGlitchIntensity(float intensity) {
        glitchIntensity = intensity;
    }
    
    public static boolean isGlitchPulseActive() {
        return glitchPulseTicks > 0;
    }
    
    public static int getGlitchPulseTicks() {
        return glitchPulseTicks;
    }
    
    public static void triggerGlitchPulse() {
        // Sets the pulse to 8 ticks, so triggering again restarts the pulse rather than
        // lengthening it.
        glitchPulseTicks = 8;
    }
    
    // ===== Screen Tear =====
    
    public static boolean isScreenTearActive() {
        return screenTearTicks > 0;
    }
    
    public static int getScreenTearTicks() {
        return screenTearTicks;
    }
    
    public static void triggerScreenTear() {
        // Sets the tear to 15 ticks; a new trigger restarts that count.
        screenTearTicks = 15;
    }
    
    // ===== Sky Corruption =====
    
    public static boolean isSkyCorruption() {
        return skyCorruption;
    }
    
    public static void setSkyCorruption(boolean active) {
        skyCorruption = active;
    }
    
    // ===== Breath Effect =====
    
    public static boolean isBreathEffectActive() {
        return breathEffectActive;
    }
    
    public static void setBreathEffect(boolean active) {
        breathEffectActive = active;
    }
    
    // ===== Damage Flash =====
    
    public static int getDamageFlashTicks() {
        return damageFlashTicks;
    }
    
    public static void triggerDamageFlash() {
        // Sets the flash to 10 ticks, counted down in tickEffects.
        damageFlashTicks = 10;
    }
    
    // ===== False Presence =====
    
    public static boolean isFalsePresenceActive() {
        return falsePresenceActive;
    }
    
    public static double getFpX() {
        return fpX;
    }
    
    public static double getFpY() {
        return fpY;
    }
    
    public static double getFpZ() {
        return fpZ;
    }
    
    /**
     * Trigger the False Presence visual effect at a world position for the given number of ticks.
     */
    public static void triggerFalsePresence(double x, double y, double z, int duration) {
        // Calling again while active moves the presence and restarts its duration; if duration is
        // 0 or less, the effect stays active until triggered again.
        falsePresenceActive = true;
        fpX = x;
        fpY = y;
        fpZ = z;
        fpDuration = duration;
    }
}
