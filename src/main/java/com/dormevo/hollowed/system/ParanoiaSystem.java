/*
 * Each server tick, this looks at every online player whose hollowing is at least 0.35 while no
 * collapse is running. When such a player turns their view sharply, it may alter a single block
 * somewhere behind them. tick keeps a look vector and a cooldown for each player.
 * makeParanoiaChange picks the target area and scans it, canManipulate filters the candidate
 * states, and performChange applies the change and adds hollowing. forceTrigger skips the
 * threshold, turn, cooldown and chance checks that tick applies.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class ParanoiaSystem {
    
    /**
     * World time of each player's last successful roll, in the units of currentTime; it is written
     * even when the scan then finds nothing to change.
     */
    private Map<UUID, Long> lastChange = new HashMap<>();
    /**
     * Look vector from the previous tick. It is updated only for players that pass the hollowing
     * and collapse check, so a player who climbs back above 0.35 is compared against an older
     * direction.
     */
    private Map<UUID, class_243> lastLookDirection = new HashMap<>();
    private Map<UUID, List<class_2338>> playerBuildings = new HashMap<>();
    private Random random = new Random();
    
    private static final long COOLDOWN = 2400L;
    
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            if (hollowing < 0.35f || Hollowed.getCollapseManager().isCollapsing()) {
                continue;
            }
            
            class_243 currentLook = player.method_5720();
            // With no stored vector the current look is used, which gives a dot product of about 1
            // on a player's first tick, so nothing fires then.
            class_243 lastLook = lastLookDirection.getOrDefault(uuid, currentLook);
            lastLookDirection.put(uuid, currentLook);
            
            // For unit-length look vectors, a dot product below 0.5 means the view turned more
            // than 60 degrees between the two samples.
            double dot = currentLook.method_1026(lastLook);
            
            // Only act when the player has turned their view sharply since the last tick
            if (dot < 0.5) {
                long lastTime = lastChange.getOrDefault(uuid, 0L);
                
                // The cooldown is checked only after a sharp turn; with no entry the last time is
                // 0, so the first qualifying turn passes unless currentTime is below 2400.
                if (currentTime - lastTime < COOLDOWN) {
                    continue;
                }
                
                // The chance grows linearly from 0 at the threshold: hollowing 0.85 gives (0.85 -
                // 0.35) * 0.01 = 0.005 per qualifying tick.
                float chance = (hollowing - 0.35f) * 0.01f;
                
                if (random.nextFloat() < chance) {
                    makeParanoiaChange(player, lastLook);
                    // The cooldown starts whether or not makeParanoiaChange found a block to
                    // change.
                    lastChange.put(uuid, currentTime);
                }
            }
        }
    }
    
    private void makeParanoiaChange(class_3222 player, class_243 lastLookDirection) {
        class_3218 world = (class_3218) player.method_37908();
        class_2338 playerPos = player.method_24515();
        
        // Pick a spot roughly behind the player
        float yaw = player.method_36454() + 180;
        // Adding 180 faces away from the view, then a uniform offset in [-60, 60) degrees widens
        // this into a cone behind the player.
        yaw += random.nextFloat() * 120 - 60;
        double radians = Math.toRadians(yaw);
        
        // The distance is 5 to 14 blocks inclusive.
        int distance = 5 + random.nextInt(10);
        // X uses -sin and Z uses cos, and the int cast truncates toward zero; with yaw 0 and no
        // jitter the base yaw is 180, so X shifts by 0 and Z by -distance.
        int targetX = playerPos.method_10263() + (int)(-Math.sin(radians) * distance);
        int targetZ = playerPos.method_10260() + (int)(Math.cos(radians) * distance);
        
        // Scans a 5x5 area seven blocks tall around the target, 175 positions in y, then dx, then
        // dz order. Only the first match is changed; if nothing matches, nothing happens and no
        // hollowing is added.
        for (int y = -3; y <= 3; y++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    class_2338 checkPos = new class_2338(targetX + dx, playerPos.method_10264() + y, targetZ + dz);
                    class_2680 state = world.method_8320(checkPos);
                    
                    if (canManipulate(state)) {
                        performChange(world, checkPos, state, player);
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Accepts thirteen listed block types plus any state for which method_26215 is true; only some
     * of these are altered by performChange, but every one counts as a match and ends the scan.
     */
    private boolean canManipulate(class_2680 state) {
        class_2248 block = state.method_26204();
        return block == class_2246.field_10336 ||
               block == class_2246.field_10099 ||
               block == class_2246.field_16541 ||
               block == class_2246.field_10149 ||
               block == class_2246.field_10521 ||
               block == class_2246.field_10352 ||
               block == class_2246.field_10403 ||
               block == class_2246.field_9973 ||
               block == class_2246.field_10137 ||
               block == class_2246.field_10323 ||
               block == class_2246.field_10495 ||
               block == class_2246.field_10151 ||
               block == class_2246.field_10354 ||
               state.method_26215();
    }
    
    private void performChange(class_3218 world, class_2338 pos, class_2680 currentState, class_3222 player) {
        class_2248 block = currentState.method_26204();
        
        // The first three accepted types are replaced by the default state of field_10124, using
        // the same flag value 2 as every write here.
        if (block == class_2246.field_10336 ||
            block == class_2246.field_10099 ||
            block == class_2246.field_16541) {
            world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
        } 
        else if (block.method_9539().contains("door")) {
            if (currentState.method_28498(class_2741.field_12537)) {
                world.method_8652(pos, currentState.method_28493(class_2741.field_12537), 2);
            }
        }
        else if (currentState.method_26215() && random.nextFloat() < 0.3f) {
            class_2248[] addable = {
                class_2246.field_10445,
                class_2246.field_10566,
                class_2246.field_10161
            };
            world.method_8652(pos, addable[random.nextInt(addable.length)].method_9564(), 2);
        }
        
        // Hollowing rises by 0.002 for every matched position, even when no branch above wrote a
        // block.
        Hollowed.getHollowingManager().addHollowing(player, 0.002f);
    }
    
    public void forceTrigger(class_3222 player) {
        // Runs the placement and scan directly, with no threshold, collapse, turn, cooldown or
        // chance check, and records no cooldown.
        makeParanoiaChange(player, player.method_5720());
    }
}
