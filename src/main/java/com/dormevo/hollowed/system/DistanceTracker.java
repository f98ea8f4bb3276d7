package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.entity.WatcherEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * DISTANCE TRACKING SYSTEM
 * 
 * The presence tracks the player at varying distances:
 * - "60 blocks away."
 * - "It stopped."
 * - "Waiting."
 * - "Listening."
 * - "Here."
 * 
 * This changes the nature of entity horror - it's not just ambient corruption,
 * it STALKS you. The distance fluctuates, creating genuine tension.
 */
public class DistanceTracker {
    
    // Active tracking sessions
    private Map<UUID, TrackingEvent> activeTracking;
    
    private Random random;
    
    /**
     * Represents an active distance tracking event
     */
    private static class TrackingEvent {
        /**
         * Can go below zero on the final step, for example 5 − 9 = −4.
         */
        int currentDistance;      // Current distance in blocks
        int ticksActive;          // Ticks since last distance update
        int totalTicks;           // Ticks since the event started
        int nextUpdateTick;       // When to next update distance
        /**
         * Chosen once when the event is created and never changed afterwards.
         */
        boolean approaching;      // Currently getting closer?
        int pauseCount;           // How many times it paused
        
        TrackingEvent(int startDistance) {
            this.currentDistance = startDistance;
            this.ticksActive = 0;
            // The first update comes 40–79 ticks after the start message.
            this.nextUpdateTick = 40 + new Random().nextInt(40); // 2-4 seconds
            this.approaching = new Random().nextFloat() < 0.7f; // 70% chance to approach
            this.pauseCount = 0;
        }
    }
    
    public DistanceTracker() {
        this.activeTracking = new HashMap<>();
        this.random = new Random();
    }
    
    /**
     * Called every server tick
     */
    public void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            // Skipping here freezes a running event while hollowing is below 0.5. It resumes from
            // the same state once hollowing is back.
            if (hollowing < 0.5f) continue; // Only for highly corrupted players
            
            // Check if already tracking this player
            if (activeTracking.containsKey(uuid)) {
                TrackingEvent event = activeTracking.get(uuid);
                tickTracking(player, event);
            } else {
                // % chance scaled by hollowing
                float chance = (hollowing - 0.5f) * 0.0001f;
                
                // Per-tick chance is (hollowing − 0.5) × 0.0001. That is zero at exactly 0.5 and
                // 0.00005 at 1.0, about one start per 20,000 ticks.
                if (random.nextFloat() < chance) {
                    startTracking(player);
                }
            }
        }
    }
    
    /**
     * Start a new tracking event
     */
    private void startTracking(class_3222 player) {
        // An approaching event needs at least 8 updates from 80 (10 per step) and up to 50 from
        // 149 (3 per step).
        int startDistance = 80 + random.nextInt(70); // 80-149 blocks
        TrackingEvent event = new TrackingEvent(startDistance);
        
        // put replaces any event already running for the player.
        activeTracking.put(player.method_5667(), event);
        
        // Initial message
        sendDistanceMessage(player, startDistance);
    }
    
    /**
     * Update an active tracking event
     */
    private void tickTracking(class_3222 player, TrackingEvent event) {
        event.ticksActive++;
        event.totalTicks++;
        
        // Time to update?
        if (event.ticksActive >= event.nextUpdateTick) {
            // Reset tick counter
            event.ticksActive = 0;
            
            // Calculate distance change
            if (event.approaching) {
                // Getting closer: decrease by 3-10 blocks
                int decrease = 3 + random.nextInt(8);
                event.currentDistance -= decrease;
            } else {
                // Not approaching: drift 1-3 blocks further away
                int increase = 1 + random.nextInt(3);
                event.currentDistance += increase;
            }
            
            // Small chance of pause
            if (random.nextFloat() < 0.15f) {
                // A pause hides only the message. The distance has already changed on this update.
                event.pauseCount++;
                sendPauseMessage(player);
            } else {
                sendDistanceMessage(player, event.currentDistance);
            }
            
            // Schedule next update (1.5-4 seconds)
            event.nextUpdateTick = 30 + random.nextInt(50);
            
            // Has it reached the player?
            if (event.currentDistance <= 0) {
                // The outcome fires on the same update whose message was just sent. Removing the
                // event right after keeps it from firing twice.
                onReached(player);
                activeTracking.remove(player.method_5667());
            }
            else if (event.currentDistance > 200 || event.totalTicks > 2400) {
                // Lost track (200+ blocks or timeout)
                activeTracking.remove(player.method_5667());
            }
        }
    }
    
    /**
     * Send distance message to player
     */
    private void sendDistanceMessage(class_3222 player, int distance) {
        String msg = distance + " blocks away.";
        
        player.method_7353(
            class_2561.method_43470(msg)
                .method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}),
            true // Actionbar (less intrusive than chat)
        );
    }
    
    /**
     * Send pause message
     */
    private void sendPauseMessage(class_3222 player) {
        String[] messages = {
            "It stopped.",
            "Waiting.",
            "Listening.",
            "..."
        };
        
        String msg = messages[random.nextInt(messages.length)];
        
        player.method_7353(
            class_2561.method_43470(msg)
                .method_27695(new class_124[]{class_124.field_1079, class_124.field_1056}),
            true
        );
    }
    
    /**
     * Actions when the "entity" reaches the player
     */
    private void onReached(class_3222 player) {
        // Multiple possible outcomes
        float roll = random.nextFloat();
        
        // The split is 40% stare, 30% watcher and 30% message only. Every branch adds 0.03
        // hollowing.
        if (roll < 0.4f) {
            // Stare event
            player.method_7353(
                class_2561.method_43470("Here.")
                    .method_27695(new class_124[]{class_124.field_1079, class_124.field_1067}),
                true
            );
            
            // Trigger stare controller
            Hollowed.getStareController().forceTrigger(player);
        }
        else if (roll < 0.7f) {
            // Spawn watcher nearby
            WatcherEntity.spawnNear(player, true);
            
            player.method_7353(
                class_2561.method_43470("Behind you.")
                    .method_27692(class_124.field_1079),
                true
            );
        }
        else {
            // Just a message (it didn't actually do anything)
            player.method_7353(
                class_2561.method_43470("")
                    .method_27692(class_124.field_1079),
                true
            );
            
            Hollowed.getAnomalyMessages().scheduleMessage(
                player,
                "Where did it go?",
                60
            );
        }
        
        // Add hollowing from the experience
        Hollowed.getHollowingManager().addHollowing(player, 0.03f);
    }
    
    /**
     * Force trigger for testing
     */
    public void forceTrigger(class_3222 player) {
        // Skips the hollowing gate and the start chance, and restarts tracking for a player who
        // already has an event.
        startTracking(player);
    }
}
