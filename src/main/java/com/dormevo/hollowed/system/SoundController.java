/*
 * Plays per-player sounds every server tick, driven by hollowing and by the stare state. From 0.3
 * hollowing it plays periodic ambient sounds, and from 0.4 it places random footstep or breath
 * sounds behind the player. A heartbeat runs while getStareController reports a stare. Per-player
 * maps hold the last play time of each periodic sound, measured with the player world's
 * method_8510, and whether the heartbeat is running. The public play methods each play one sound
 * on demand; the watcher sounds play at a given position, the others at the player.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.registry.HollowedSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

public class SoundController {
    
    private Map<UUID, Long> lastAmbientSound = new HashMap<>();
    private Map<UUID, Long> lastFalseSound = new HashMap<>();
    /**
     * Set true on the first stared tick and false once the stare ends; it decides between starting
     * and continuing the heartbeat.
     */
    private Map<UUID, Boolean> heartbeatActive = new HashMap<>();
    private class_5819 random = class_5819.method_43047();
    
    public void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            // Ambient drones scale with hollowing
            if (hollowing >= 0.3f) {
                tickAmbientDrone(player, hollowing);
            }
            
            // False sounds
            if (hollowing >= 0.4f) {
                tickFalseSounds(player, hollowing);
            }
            
            // Heartbeat when being stared at
            if (Hollowed.getStareController().isBeingStared(player)) {
                tickHeartbeat(player, true);
            } else if (heartbeatActive.getOrDefault(player.method_5667(), false)) {
                // Runs only while the flag is still set, to clear it once. Players who were never
                // stared at never reach tickHeartbeat.
                tickHeartbeat(player, false);
            }
        }
    }
    
    private void tickAmbientDrone(class_3222 player, float hollowing) {
        UUID uuid = player.method_5667();
        long currentTime = player.method_37908().method_8510();
        long lastTime = lastAmbientSound.getOrDefault(uuid, 0L);
        
        // More frequent at higher hollowing
        int interval = (int)(2400 - hollowing * 1200); // 1-2 minutes
        
        // The interval is truncated to int: hollowing 0.3 gives 2040 and 1.0 gives 1200. With no
        // entry, lastTime is 0, so the first sound plays once the world time reaches the interval.
        if (currentTime - lastTime >= interval) {
            // Vary between drone and whisper
            if (random.method_43057() < 0.3f) {
                playSound(player, HollowedSounds.AMBIENT_WHISPER, 0.15f + hollowing * 0.1f);
            } else {
                playSound(player, HollowedSounds.AMBIENT_DRONE, 0.1f + hollowing * 0.15f);
            }
            
            lastAmbientSound.put(uuid, currentTime);
        }
    }
    
    private void tickFalseSounds(class_3222 player, float hollowing) {
        UUID uuid = player.method_5667();
        long currentTime = player.method_37908().method_8510();
        long lastTime = lastFalseSound.getOrDefault(uuid, 0L);
        
        // Hollowing 0.4 gives 2340 and 1.0 gives 1800.
        int interval = (int)(2700 - hollowing * 900);
        
        if (currentTime - lastTime >= interval) {
            // The timestamp moves only when a sound plays, so once the interval has passed the
            // roll repeats every tick until it succeeds. Hollowing 0.6 gives 0.09 per tick.
            float chance = hollowing * 0.15f;
            
            if (random.method_43057() < chance) {
                playFalseSound(player);
                lastFalseSound.put(uuid, currentTime);
            }
        }
    }
    
    private void playFalseSound(class_3222 player) {
        class_243 playerPos = player.method_19538();
        
        // Position sound behind player
        float yaw = player.method_36454();
        // 180 degrees turns the angle behind the player, plus a spread of -30 to +30 degrees.
        double behindYaw = Math.toRadians(yaw + 180 + (random.method_43057() * 60 - 30));
        // Between 3 and just under 8 blocks.
        double distance = 3 + random.method_43057() * 5;
        
        double x = playerPos.field_1352 - Math.sin(behindYaw) * distance;
        double z = playerPos.field_1350 + Math.cos(behindYaw) * distance;
        
        class_3414 sound = random.method_43057() < 0.5f 
            ? HollowedSounds.FALSE_STEP 
            : HollowedSounds.FALSE_BREATH;
        
        // Volume 0.3, pitch 0.9 to 1.1, with the same class_3419 value as playSound and the
        // player's own height.
        player.method_37908().method_43128(null, x, playerPos.field_1351, z, sound, 
            class_3419.field_15256, 0.3f, 0.9f + random.method_43057() * 0.2f);
    }
    
    private void tickHeartbeat(class_3222 player, boolean active) {
        UUID uuid = player.method_5667();
        
        // On the first stared tick HEARTBEAT plays once at 0.4.
        if (active && !heartbeatActive.getOrDefault(uuid, false)) {
            // Start heartbeat
            heartbeatActive.put(uuid, true);
            playSound(player, HollowedSounds.HEARTBEAT, 0.4f);
        } else if (!active && heartbeatActive.getOrDefault(uuid, false)) {
            // Stop heartbeat
            heartbeatActive.put(uuid, false);
        } else if (active) {
            // Continue heartbeat (loop effect)
            long time = player.method_37908().method_8510();
            // Later beats come only on world times divisible by 25, so the first repeat arrives
            // within 25 ticks of the start. Hollowing 0.7 picks HEARTBEAT_FAST at 0.35 + 0.7 *
            // 0.15 = 0.455.
            if (time % 25 == 0) { // Every 25 ticks
                float hollowing = Hollowed.getHollowingManager().getHollowing(player);
                // Faster heartbeat at higher hollowing
                class_3414 sound = hollowing >= 0.6f ? HollowedSounds.HEARTBEAT_FAST : HollowedSounds.HEARTBEAT;
                playSound(player, sound, 0.35f + hollowing * 0.15f);
            }
        }
    }
    
    public void playWatcherAppear(class_3222 player, class_243 watcherPos) {
        // Played at watcherPos rather than at the player, under field_15251 instead of playSound's
        // field_15256, with pitch 0.8 to 1.0.
        player.method_37908().method_43128(null, watcherPos.field_1352, watcherPos.field_1351, watcherPos.field_1350,
            HollowedSounds.WATCHER_APPEAR, class_3419.field_15251, 0.12f, 
            0.8f + random.method_43057() * 0.2f);
    }
    
    public void playWatcherVanish(class_3222 player, class_243 watcherPos) {
        // Same placement and category as playWatcherAppear, but louder at 0.15, with pitch 0.9 to
        // 1.1.
        player.method_37908().method_43128(null, watcherPos.field_1352, watcherPos.field_1351, watcherPos.field_1350,
            HollowedSounds.WATCHER_VANISH, class_3419.field_15251, 0.15f, 
            0.9f + random.method_43057() * 0.2f);
    }
    
    public void playAbsenceWhisper(class_3222 player) {
        playSound(player, HollowedSounds.ABSENCE_WHISPER, 0.12f);
    }
    
    public void playCollapseDrone(class_3222 player) {
        playSound(player, HollowedSounds.COLLAPSE_DRONE, 0.35f);
    }
    
    private void playSound(class_3222 player, class_3414 sound, float volume) {
        // Always at the player's position with pitch fixed at 1.0; only the volume varies between
        // callers.
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            sound, class_3419.field_15256, volume, 1.0f);
    }
}
