/*
 * Each tick, this rolls for every online player with hollowing of at least 0.45, outside a
 * collapse, to show a false presence at the edge of their view; it fires at most once per player
 * per 1800 units of currentTime. tick handles the gating and the roll. triggerPeripheralFlash
 * computes the spot, sends the network effects and adds hollowing. forceTrigger calls it without
 * gating and records no cooldown.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PeripheralHorror {
    
    private Map<UUID, Long> lastPeripheral = new HashMap<>();
    private Random random = new Random();
    
    private static final long COOLDOWN = 1800L;
    
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            if (hollowing < 0.45f || Hollowed.getCollapseManager().isCollapsing()) {
                continue;
            }
            
            // A missing entry counts as time 0, so a player's first roll is not blocked by the
            // cooldown.
            long lastTime = lastPeripheral.getOrDefault(uuid, 0L);
            
            if (currentTime - lastTime < COOLDOWN) {
                continue;
            }
            
            // The per-tick odds are very low: hollowing 1.0 gives (1.0 - 0.45) * 0.00015 =
            // 0.0000825.
            float chance = (hollowing - 0.45f) * 0.00015f;
            
            if (random.nextFloat() < chance) {
                triggerPeripheralFlash(player, hollowing);
                lastPeripheral.put(uuid, currentTime);
            }
        }
    }
    
    private void triggerPeripheralFlash(class_3222 player, float hollowing) {
        boolean leftSide = random.nextBoolean();
        // The offset is 75 degrees to either side of the facing yaw, with equal odds for each
        // side.
        float angle = leftSide ? -75f : 75f;
        
        // Place the presence at the edge of the player's field of view
        float yaw = player.method_36454() + angle;
        double radians = Math.toRadians(yaw);
        // The distance is uniform in [10, 15) blocks, and the offsets below use the same -sin/cos
        // convention as the paranoia placement.
        double distance = 10 + random.nextFloat() * 5;
        
        double x = player.method_23317() - Math.sin(radians) * distance;
        double z = player.method_23321() + Math.cos(radians) * distance;
        
        // Y is the player's own height, so the presence sits level with them; the final 5 is
        // passed through unchanged.
        HollowedNetworking.sendFalsePresence(player, x, player.method_23318(), z, 5);
        
        // At hollowing 0.6 or more, a glitch pulse follows 30% of the time.
        if (hollowing >= 0.6f) {
            if (random.nextFloat() < 0.3f) {
                HollowedNetworking.sendGlitchPulse(player);
            }
        }
        
        Hollowed.getHollowingManager().addHollowing(player, 0.002f);
    }
    
    public void forceTrigger(class_3222 player) {
        triggerPeripheralFlash(player, Hollowed.getHollowingManager().getHollowing(player));
    }
}
