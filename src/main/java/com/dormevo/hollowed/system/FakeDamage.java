package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * FAKE DAMAGE SYSTEM
 * 
 * Rare events where:
 * - HUD flashes red
 * - Damage sound plays
 * - No actual damage occurs
 * 
 * The player questions reality but base game remains intact.
 */
public class FakeDamage {
    
    private Map<UUID, Long> lastFakeDamage;
    private Random random;
    
    /**
     * 3600 ticks at 20 per second. It is stamped only when an event fires, not when the roll
     * fails.
     */
    private static final long COOLDOWN = 3600L; // 3 minutes
    
    public FakeDamage() {
        this.lastFakeDamage = new HashMap<>();
        this.random = new Random();
    }
    
    /**
     * Called every server tick
     */
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            
            // Check hollowing level (fake damage appears mid-to-high corruption)
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            if (hollowing < 0.45f) continue;
            
            // Check cooldown
            long lastTime = lastFakeDamage.getOrDefault(uuid, 0L);
            // With no entry, the default 0 allows an event once currentTime reaches COOLDOWN.
            if (currentTime - lastTime < COOLDOWN) continue;
            
            // % chance scaled by hollowing
            float chance = (hollowing - 0.45f) * 0.0001f;
            
            // Per-tick chance is (hollowing − 0.45) × 0.0001: 0 at 0.45 and 0.000055 at 1.0.
            if (random.nextFloat() < chance) {
                triggerFakeDamage(player);
                lastFakeDamage.put(uuid, currentTime);
            }
        }
    }
    
    /**
     * Trigger the fake damage event
     */
    private void triggerFakeDamage(class_3222 player) {
        // Play damage sound at player's position
        player.method_37908().method_43128(
            null, // No specific player (heard by all near)
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            class_3417.field_15115,
            class_3419.field_15248,
            1.0f,
            1.0f
        );
        
        // Send red flash packet
        HollowedNetworking.sendDamageFlash(player);
        
        // Optionally trigger anomaly message
        if (random.nextFloat() < 0.4f) {
            String[] msgs = {
                "Did that hurt?",
                "You felt that.",
                "But nothing happened.",
                "Phantom pain."
            };
            
            // 40% of events add a delayed line picked from msgs. Only a sound and a flash are
            // sent, and player health is not changed here.
            Hollowed.getAnomalyMessages().scheduleMessage(
                player,
                msgs[random.nextInt(msgs.length)],
                40
            );
        }
        
        // Minor hollowing increase
        Hollowed.getHollowingManager().addHollowing(player, 0.015f);
    }
    
    /**
     * Force trigger for testing
     */
    public void forceTrigger(class_3222 player) {
        // Bypasses the hollowing gate, the chance and the cooldown. lastFakeDamage is left
        // unchanged, so a natural event can still follow.
        triggerFakeDamage(player);
    }
}
