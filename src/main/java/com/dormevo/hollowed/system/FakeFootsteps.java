package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * FAKE FOOTSTEPS SYSTEM
 * 
 * 1-4 distant footsteps behind the player
 * Only while the player stands still
 * No visible entity
 * 
 * Creates body-level paranoia - player keeps checking shoulder/reflections
 */
public class FakeFootsteps {
    
    private Map<UUID, Long> lastSound;
    private Map<UUID, Integer> consecutiveSounds;
    private Random random;
    
    /**
     * 1200 ticks at 20 per second, stamped only when footsteps actually play.
     */
    private static final long COOLDOWN = 1200L; // 60 seconds between triggers
    
    public FakeFootsteps() {
        this.lastSound = new HashMap<>();
        this.consecutiveSounds = new HashMap<>();
        this.random = new Random();
    }
    
    /**
     * Called every server tick
     */
    public void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            
            // Check hollowing level
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            if (hollowing < 0.35f) continue;
            
            // Only trigger when player is idle
            class_243 velocity = player.method_18798();
            // A velocity measure above 0.001 counts as moving, so the roll happens only on ticks
            // where the player is still.
            boolean isMoving = velocity.method_37268() > 0.001;
            
            if (isMoving) continue; // Don't trigger during movement
            
            // Check cooldown
            long currentTime = server.method_30002().method_8510();
            long lastTime = lastSound.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;
            
            // % chance scaled by hollowing
            float chance = (hollowing - 0.35f) * 0.0002f;
            
            // Per-tick chance is (hollowing − 0.35) × 0.0002 while idle, reaching 0.00013 at 1.0.
            if (random.nextFloat() < chance) {
                playFakeFootsteps(player);
                lastSound.put(uuid, currentTime);
            }
        }
    }
    
    /**
     * Play fake footsteps sound
     */
    private void playFakeFootsteps(class_3222 player) {
        class_243 playerPos = player.method_19538();
        float yaw = player.method_36454();
        
        // Spawn behind player (opposite of yaw)
        double behindYaw = Math.toRadians(yaw + 180.0f);
        double distance = 4.0f + random.nextFloat() * 6.0f; // 4–10 blocks away
        
        // Offset is (−sin, cos) of behindYaw. All steps share this one point and the height from
        // playerPos, both fixed at trigger time even if the player moves.
        double soundX = playerPos.field_1352 - Math.sin(behindYaw) * distance;
        double soundZ = playerPos.field_1350 + Math.cos(behindYaw) * distance;
        
        // Random 1–4 steps
        int steps = 1 + random.nextInt(4);
        
        // Reset consecutive step count
        consecutiveSounds.put(player.method_5667(), 0);
        
        // Play sounds with delay
        for (int i = 0; i < steps; i++) {
            final int stepIndex = i;
            
            // Step i waits i × 400 ms, so four steps play at 0, 400, 800 and 1200 ms. A sound is
            // queued through method_5682().execute only if the player is alive and method_5682()
            // is non-null at that moment.
            new Thread(() -> {
                try {
                    Thread.sleep(stepIndex * 400L); // ~400ms between steps
                    
                    if (player.method_5805() && player.method_5682() != null) {
                        player.method_5682().execute(() -> {
                            // Footsteps sound
                            player.method_37908().method_43128(
                                null,
                                soundX,
                                playerPos.field_1351,
                                soundZ,
                                class_3417.field_14921,
                                class_3419.field_15245,
                                0.4f,
                                0.8f + random.nextFloat() * 0.3f
                            );
                        });
                    }
                } catch (InterruptedException e) {}
            }).start();
        }
        
        // High hollowing chance of creepy message
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        // hollowing is read again here, so forceTrigger on a player below 0.5 plays the steps
        // without the message.
        if (hollowing >= 0.5f && random.nextFloat() < 0.4f) {
            // Delay grows with the step count: 1 step gives 50 and 4 steps give 80.
            Hollowed.getAnomalyMessages().scheduleMessage(
                player,
                "Did you hear that?",
                steps * 10 + 40
            );
        }
        
        // Minor hollowing increase
        Hollowed.getHollowingManager().addHollowing(player, 0.01f);
    }
    
    /**
     * Force trigger for testing
     */
    public void forceTrigger(class_3222 player) {
        // Bypasses the hollowing gate, the idle check and the cooldown, and does not stamp
        // lastSound.
        playFakeFootsteps(player);
    }
}
