package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * FALSE PRESENCE SYSTEM
 * 
 * Player briefly sees a silhouette/figure in peripheral vision
 * Duration: 1-3 seconds
 * No actual entity - only a client-side effect
 * 
 * This makes the player question reality without entity spawning
 */
public class FalsePresenceController {
    
    private Map<UUID, Long> lastFalsePresence;
    private Random random;
    
    /**
     * 4800 ticks at 20 per second. It is stamped only when the figure is actually sent.
     */
    private static final long COOLDOWN = 4800L; // 240 seconds
    
    public FalsePresenceController() {
        this.lastFalsePresence = new HashMap<>();
        this.random = new Random();
    }
    
    /**
     * Called every server tick
     */
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            // Check hollowing level
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            if (hollowing < 0.55f) continue;
            
            UUID uuid = player.method_5667();
            long lastTime = lastFalsePresence.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;
            
            // % chance scaled by hollowing
            float chance = (hollowing - 0.55f) * 0.0003f;
            
            // Per-tick chance is (hollowing − 0.55) × 0.0003, reaching 0.000135 at 1.0.
            if (random.nextFloat() < chance) {
                triggerFalsePresence(player);
                lastFalsePresence.put(uuid, currentTime);
            }
        }
    }
    
    /**
     * Trigger false presence
     */
    private void triggerFalsePresence(class_3222 player) {
        // Read again so that forceTrigger uses the current value even below the 0.55 gate.
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        
        // Calculate position offset from player
        float yaw = player.method_36454();
        // The ±70° offset from the yaw puts the figure to one side, not straight ahead.
        float offsetAngle = random.nextBoolean() ? 70.0f : -70.0f; // Off to one side
        float spawnYaw = yaw + offsetAngle;
        
        double radians = Math.toRadians(spawnYaw);
        double distance = 15.0f + random.nextFloat() * 10.0f; // 15-25 blocks
        
        double x = player.method_23317() - Math.sin(radians) * distance;
        double z = player.method_23321() + Math.cos(radians) * distance;
        // y is the player's own height and only x and z are offset. Duration below is 20 +
        // (int)(hollowing × 40): 42 ticks at 0.55, 60 at 1.0, and 20 when forced at zero
        // hollowing.
        double y = player.method_23318();
        
        // Duration: 20-60 ticks (1-3 seconds), longer at higher hollowing
        int duration = 20 + (int)(hollowing * 40f);
        
        // Send to client
        HollowedNetworking.sendFalsePresence(player, x, y, z, duration);
        
        // Increase hollowing
        Hollowed.getHollowingManager().addHollowing(player, 0.025f);
        
        // Sometimes add text
        if (random.nextFloat() < 0.4f) {
            Hollowed.getAnomalyMessages().scheduleMessage(
                player,
                "was that...?",
                40
            );
        }
    }
    
    /**
     * Force trigger for testing
     */
    public void forceTrigger(class_3222 player) {
        // Bypasses the hollowing gate, the chance and the cooldown, and leaves lastFalsePresence
        // unchanged.
        triggerFalsePresence(player);
    }
}
