/*
 * Records where a player lay down and which bed they used, then on waking may apply one of five
 * effects chosen from a random roll and the player's hollowing. onPlayerSleep has to run before
 * onPlayerWake to supply positions; without it the position-shift and bed effects return early on
 * null. Delayed steps run on new threads that sleep, then pass their work to the server through
 * execute. Both exits of onPlayerWake call cleanup, so the stored positions last for one sleep
 * only.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class SleepHorror {
    
    /**
     * Filled by onPlayerSleep and cleared by cleanup, like bedPositions.
     */
    private Map<UUID, class_2338> sleepPositions = new HashMap<>();
    private Map<UUID, Long> lastSleepTime = new HashMap<>();
    private Map<UUID, class_2338> bedPositions = new HashMap<>();
    private Random random = new Random();
    
    private static final long COOLDOWN = 6000L; // 5 minutes
    
    public void onPlayerSleep(class_3222 player, class_2338 bedPos) {
        UUID uuid = player.method_5667();
        sleepPositions.put(uuid, player.method_24515());
        bedPositions.put(uuid, bedPos);
        lastSleepTime.put(uuid, player.method_37908().method_8510());
    }
    
    public void onPlayerWake(class_3222 player) {
        UUID uuid = player.method_5667();
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        
        // Below 0.35 no effect runs and no hollowing is added.
        if (hollowing < 0.35f) {
            cleanup(uuid);
            return;
        }
        
        class_3218 world = (class_3218) player.method_37908();
        class_2338 bedPos = bedPositions.get(uuid);
        class_2338 sleepPos = sleepPositions.get(uuid);
        
        // One roll is shared by the whole chain, and the first branch whose roll and hollowing
        // tests both pass wins. Example: roll 0.3 with hollowing 0.55 fails the shift and bed
        // tests and lands on applyWakeDelay. Roll 0.1 with hollowing 0.42 falls through to
        // applySubtleWrongness. A roll of 0.8 or more runs nothing.
        float roll = random.nextFloat();
        
        if (roll < 0.25f && hollowing >= 0.5f) {
            applyPositionShift(player, sleepPos);
        } else if (roll < 0.4f && hollowing >= 0.6f) {
            applyBedVanish(player, world, bedPos);
        } else if (roll < 0.55f && hollowing >= 0.45f) {
            applyWakeDelay(player);
        } else if (roll < 0.65f && hollowing >= 0.7f) {
            applyWakePresence(player);
        } else if (roll < 0.8f && hollowing >= 0.4f) {
            applySubtleWrongness(player);
        }
        
        // Added for every player at or above 0.35, even when no effect ran.
        Hollowed.getHollowingManager().addHollowing(player, 0.008f);
        cleanup(uuid);
    }
    
    private void applyPositionShift(class_3222 player, class_2338 originalPos) {
        if (originalPos == null) return;
        
        // Shift up to 2 blocks away from bed
        int offsetX = random.nextInt(5) - 2;
        int offsetZ = random.nextInt(5) - 2;
        
        // A (0,0) draw would leave the player in place, so x is forced to ±1 while z stays 0.
        if (offsetX == 0 && offsetZ == 0) {
            offsetX = random.nextBoolean() ? 1 : -1;
        }
        
        class_2338 newPos = originalPos.method_10069(offsetX, 0, offsetZ);
        
        // Safety check - don't put in blocks
        class_3218 world = (class_3218) player.method_37908();
        // Returns newPos or a spot up to 4 above or below it. A null result means no move.
        class_2338 safePos = findSafePosition(world, newPos);
        
        if (safePos != null && safePos.method_10262(originalPos) > 0) {
            player.method_20620(safePos.method_10263() + 0.5, safePos.method_10264(), safePos.method_10260() + 0.5);
        }
    }
    
    private void applyBedVanish(class_3222 player, class_3218 world, class_2338 bedPos) {
        if (bedPos == null) return;
        
        class_2680 bedState = world.method_8320(bedPos);
        // Anything other than a class_2244 at bedPos stops the effect before any change or
        // vignette.
        if (!(bedState.method_26204() instanceof class_2244)) return;
        
        // Also remove other half
        class_2338 otherPart = bedPos.method_10093(class_2244.method_24163(bedState));
        // Read before either removal, so the restore can write back the states as they were.
        class_2680 otherState = world.method_8320(otherPart);
        // Remove bed temporarily
        world.method_8501(bedPos, class_2246.field_10124.method_9564());
        // The same class_2244 check on the saved otherState gates its restore, so only a half that
        // was removed gets written back.
        if (otherState.method_26204() instanceof class_2244) {
            world.method_8501(otherPart, class_2246.field_10124.method_9564());
        }
        
        // Visual distortion hint
        HollowedNetworking.sendVignette(player, 0.3f);
        
        // Restore bed after a bit
        // The 3000 to 5999 ms wait runs on a separate thread. The world edits are handed back to
        // the server through execute instead of being done from this thread.
        new Thread(() -> {
            try {
                Thread.sleep(3000 + random.nextInt(3000)); // 3-6 seconds
                
                if (player.method_5682() != null) {
                    // bedState and otherState, captured in the lambda, are the states from before
                    // the removal.
                    player.method_5682().execute(() -> {
                        world.method_8501(bedPos, bedState);
                        if (otherState.method_26204() instanceof class_2244) {
                            world.method_8501(otherPart, otherState);
                        }
                        HollowedNetworking.sendVignette(player, 0.05f);
                    });
                }
            } catch (InterruptedException ignored) {}
        }).start();
    }
    
    private void applyWakeDelay(class_3222 player) {
        // Stay in "fake" sleep state for a moment
        HollowedNetworking.sendVignette(player, 0.9f);
        HollowedNetworking.sendSilence(player, true);
        
        new Thread(() -> {
            try {
                // 1000 to 1999 ms of holding at the 0.9 vignette.
                Thread.sleep(1000 + random.nextInt(1000)); // 1-2 seconds
                
                if (player.method_5682() == null) return;
                
                // Slowly wake up
                for (int i = 8; i >= 0; i--) {
                    // A new local on each pass, so every lambda captures its own step's value; i
                    // itself could not be captured.
                    float vignette = i / 10f;
                    Thread.sleep(150L);
                    player.method_5682().execute(() ->
                        HollowedNetworking.sendVignette(player, vignette)
                    );
                }
                
                player.method_5682().execute(() -> {
                    HollowedNetworking.sendSilence(player, false);
                    HollowedNetworking.sendVignette(player, 0.05f);
                });
                
            } catch (InterruptedException ignored) {}
        }).start();
    }
    
    private void applyWakePresence(class_3222 player) {
        // Show false presence near player on wake
        float yaw = player.method_36454() + (random.nextBoolean() ? 90 : -90);
        double rad = Math.toRadians(yaw);
        // Between 2.0 and just under 4.0.
        double distance = 2 + random.nextFloat() * 2;
        
        double x = player.method_23317() - Math.sin(rad) * distance;
        // Example: yaw 0 with +90 gives rad π/2, sin 1, cos 0, so x is the player's x minus
        // distance and z is unchanged.
        double z = player.method_23321() + Math.cos(rad) * distance;
        
        // The last argument is 3..5.
        HollowedNetworking.sendFalsePresence(player, x, player.method_23318(), z, 3 + random.nextInt(3));
        HollowedNetworking.sendGlitchPulse(player);
    }
    
    private void applySubtleWrongness(class_3222 player) {
        // Just a brief moment of wrong-ness without obvious signs
        HollowedNetworking.sendVignette(player, 0.25f);
        
        new Thread(() -> {
            try {
                Thread.sleep(500L);
                if (player.method_5682() != null) {
                    player.method_5682().execute(() ->
                        HollowedNetworking.sendVignette(player, 0.05f)
                    );
                }
            } catch (InterruptedException ignored) {}
        }).start();
        
        // Slightly tired feeling increase
        Hollowed.getHollowingManager().addHollowing(player, 0.003f);
    }
    
    /**
     * Tries pos first, then for y = 0..4 checks the spot above before the one below. The y = 0
     * pass checks pos again, so the real reach is 4 each way.
     */
    private class_2338 findSafePosition(class_3218 world, class_2338 pos) {
        // Check if position is safe
        if (isSafe(world, pos)) return pos;
        
        // Try nearby positions
        for (int y = 0; y < 5; y++) {
            if (isSafe(world, pos.method_10086(y))) return pos.method_10086(y);
            if (isSafe(world, pos.method_10087(y))) return pos.method_10087(y);
        }
        
        return null;
    }
    
    /**
     * Requires pos and the spot from method_10084 to pass method_26215, and the spot from
     * method_10074 to fail it.
     */
    private boolean isSafe(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_26215() && 
               world.method_8320(pos.method_10084()).method_26215() &&
               !world.method_8320(pos.method_10074()).method_26215();
    }
    
    private void cleanup(UUID uuid) {
        sleepPositions.remove(uuid);
        bedPositions.remove(uuid);
    }
    
    public void tick(MinecraftServer server) {
    }
}
