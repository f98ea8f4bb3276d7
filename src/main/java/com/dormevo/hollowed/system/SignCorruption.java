/*
 * Temporarily rewrites the text of signs near players with high hollowing, then writes the saved
 * text back once CORRUPTION_DURATION has passed. Each tick first restores expired signs, then
 * gives every player at or above 0.4 hollowing who is past COOLDOWN a small chance to corrupt one
 * sign inside a box around them. corruptNearbySign snapshots the chosen sign into originalSigns,
 * lets corruptSign apply one of four rewrites, and stamps the time in corruptedSigns.
 * restoreExpiredSigns reads both position-keyed maps to put the snapshot back and drop the
 * entries. forceTrigger runs the same corruption path with no chance roll and no cooldown stamp.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8242;
import net.minecraft.server.MinecraftServer;

/**
 * Keys in originalSigns and corruptedSigns are positions alone, with no world, so there is only
 * one entry per position across all worlds; each saved original remembers its world.
 */
public class SignCorruption {
    
    /**
     * Per-player time of the last successful corruption. It is written only when a sign actually
     * changed, so a scan that finds nothing does not start the cooldown.
     */
    private Map<UUID, Long> lastCorruption = new HashMap<>();
    /**
     * Kept in step with corruptedSigns: corruptNearbySign fills both for the same position, and
     * restoreExpiredSigns removes both together.
     */
    private Map<class_2338, SignData> originalSigns = new HashMap<>();
    /**
     * Also stops the scan from picking a position a second time until it has been restored.
     */
    private Map<class_2338, Long> corruptedSigns = new HashMap<>();
    private Random random = new Random();
    
    // Cooldown between corruptions per player
    private static final long COOLDOWN = 4800L; // 4 minutes
    /**
     * Compared against the time difference in restoreExpiredSigns. A sign stamped at 1000 is
     * restored on the first check where the time is at least 1200.
     */
    private static final long CORRUPTION_DURATION = 200L; // 10 seconds before restore
    /**
     * Half-width of the scan on the first and third axes, cast to int as -20..20. The second axis
     * is fixed at -5..5.
     */
    private static final double RANGE = 20.0;
    
    // Corrupted messages (spooky/creepy versions)
    private static final String[] CORRUPT_MESSAGES = {
        "HELP",
        "RUN",
        "BEHIND YOU",
        "LOOK",
        "HERE",
        "WATCHING",
        "LEAVE",
        "TOO LATE",
        "WE SEE",
        "HELLO",
        "STAY",
        "FIND US",
        "COME",
        "CLOSER",
        "DONT TURN",
        "ITS HERE",
        "YOU DIED",
        "REMEMBER",
        "FORGET",
        "GONE"
    };
    
    // Less obvious corruptions
    private static final String[] SUBTLE_MESSAGES = {
        "...",
        "???",
        "",
        "    ",
        "----",
        "____",
        "////",
        "::::",
    };
    
    /**
     * Built before any rewrite, so frontText and backText hold the sign's values as they were.
     * world records where the sign lives, because map keys carry no world.
     */
    private static class SignData {
        class_8242 frontText;
        class_8242 backText;
        class_3218 world;
        long corruptTime;
        
        SignData(class_2625 sign, class_3218 world) {
            this.frontText = sign.method_49853();
            this.backText = sign.method_49854();
            this.world = world;
            this.corruptTime = System.currentTimeMillis();
        }
    }
    
    public void tick(MinecraftServer server) {
        // One clock, from server.method_30002(), drives both the cooldown test and the expiry test
        // in restoreExpiredSigns.
        long currentTime = server.method_30002().method_8510();
        
        // Restore signs after duration
        restoreExpiredSigns(server, currentTime);
        
        // Check for corruption opportunities
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            // Players below 0.4 are skipped. At exactly 0.4 the chance formula gives 0, so
            // corruption effectively needs hollowing above 0.4.
            if (hollowing < 0.4f) continue;
            
            // Check cooldown
            long lastTime = lastCorruption.getOrDefault(uuid, 0L);
            // With the default of 0, a player's first corruption is possible only once currentTime
            // reaches 4800.
            if (currentTime - lastTime < COOLDOWN) continue;
            
            // Chance scales with hollowing
            float chance = (hollowing - 0.4f) * 0.0002f;
            
            // Example: hollowing 0.9 gives (0.9 - 0.4) * 0.0002 = 0.0001, about one success in
            // 10000 eligible ticks.
            if (random.nextFloat() < chance) {
                // The cooldown is stamped only when a sign was found and changed.
                if (corruptNearbySign(player)) {
                    lastCorruption.put(uuid, currentTime);
                }
            }
        }
    }
    
    private boolean corruptNearbySign(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();
        class_2338 playerPos = player.method_24515();
        
        // Find signs in range
        List<class_2625> nearbySigns = new ArrayList<>();
        
        // 41 * 11 * 41 = 18491 positions are looked up per attempt. This only runs after the
        // chance roll passes, or through forceTrigger.
        for (int x = -(int)RANGE; x <= RANGE; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -(int)RANGE; z <= RANGE; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);
                    class_2586 blockEntity = world.method_8321(checkPos);
                    
                    // A sign is a candidate only if its position is not already corrupted and
                    // hasContent finds text.
                    if (blockEntity instanceof class_2625 sign) {
                        // Don't re-corrupt already corrupted signs
                        if (!corruptedSigns.containsKey(checkPos)) {
                            // Only corrupt signs with actual text
                            if (hasContent(sign)) {
                                nearbySigns.add(sign);
                            }
                        }
                    }
                }
            }
        }
        
        // Returning false here leaves lastCorruption untouched in tick.
        if (nearbySigns.isEmpty()) return false;
        
        // Pick random sign
        class_2625 targetSign = nearbySigns.get(random.nextInt(nearbySigns.size()));
        // The sign's own method_11016 position keys both maps. The snapshot is taken before
        // corruptSign runs so that originalSigns holds the unaltered text.
        class_2338 signPos = targetSign.method_11016();
        
        // Store original state
        originalSigns.put(signPos, new SignData(targetSign, world));
        
        // Corrupt the sign
        corruptSign(targetSign);
        
        // Mark as corrupted
        corruptedSigns.put(signPos, player.method_37908().method_8510());
        
        // Force update
        targetSign.method_5431();
        // Done after the text change, with the current state passed as both arguments and flag 3.
        // restoreExpiredSigns repeats the same method_5431 and method_8413 pair after writing the
        // text back.
        world.method_8413(signPos, world.method_8320(signPos), world.method_8320(signPos), 3);
        
        // Small hollowing increase for witnessing this
        Hollowed.getHollowingManager().addHollowing(player, 0.015f);
        
        return true;
    }
    
    private void corruptSign(class_2625 sign) {
        // nextInt(4) yields 0..3, so each rewrite has about a one-in-four chance. All four
        // rewrites only touch the value from method_49853.
        int type = random.nextInt(4);
        
        switch (type) {
            case 0 -> corruptWithMessage(sign);
            case 1 -> corruptWithSubtle(sign);
            case 2 -> corruptPartial(sign);
            case 3 -> corruptReverse(sign);
        }
    }
    
    // Full scary message replacement
    private void corruptWithMessage(class_2625 sign) {
        String message = CORRUPT_MESSAGES[random.nextInt(CORRUPT_MESSAGES.length)];
        
        // Set all lines
        int line = random.nextInt(4);
        
        // Only the chosen line, 0..3, gets the message. The other three get method_43473's value,
        // so the whole existing text of that side is replaced.
        class_8242 front = sign.method_49853();
        for (int i = 0; i < 4; i++) {
            // Each method_49857 result is reassigned to front, and only the final value reaches
            // method_49840. Every line change must go through this reassignment.
            front = front.method_49857(i, i == line ? 
                class_2561.method_43470(message) : 
                class_2561.method_43473()
            );
        }
        
        // The true flag matches the one used when restoreExpiredSigns writes the saved frontText
        // back.
        sign.method_49840(front, true);
    }
    
    // Subtle glitch effect
    private void corruptWithSubtle(class_2625 sign) {
        String subtle = SUBTLE_MESSAGES[random.nextInt(SUBTLE_MESSAGES.length)];
        // Only one line is overwritten; the other three keep their text.
        int line = random.nextInt(4);
        
        class_8242 front = sign.method_49853();
        front = front.method_49857(line, class_2561.method_43470(subtle));
        
        sign.method_49840(front, true);
    }
    
    // Corrupt existing text (replace some letters)
    private void corruptPartial(class_2625 sign) {
        class_8242 front = sign.method_49853();
        
        for (int i = 0; i < 4; i++) {
            String original = front.method_49859(i, false).getString();
            // Empty lines are skipped and keep their current value.
            if (original.isEmpty()) continue;
            
            StringBuilder corrupted = new StringBuilder();
            for (char c : original.toCharArray()) {
                // nextFloat is drawn for every character, but only letters can change, at a 30%
                // chance each. The shift nextInt(5) - 2 is -2..+2, so 'm' becomes one of 'k' to
                // 'o', and a shift of 0 leaves it as it was.
                if (random.nextFloat() < 0.3f && Character.isLetter(c)) {
                    // Shift to a nearby character
                    corrupted.append((char)(c + random.nextInt(5) - 2));
                } else {
                    corrupted.append(c);
                }
            }
            
            front = front.method_49857(i, class_2561.method_43470(corrupted.toString()));
        }
        
        sign.method_49840(front, true);
    }
    
    // Reverse text
    private void corruptReverse(class_2625 sign) {
        class_8242 front = sign.method_49853();
        
        for (int i = 0; i < 4; i++) {
            String original = front.method_49859(i, false).getString();
            if (original.isEmpty()) continue;
            
            // Each line is reversed on its own, so "HELLO" becomes "OLLEH"; the order of the lines
            // is unchanged.
            String reversed = new StringBuilder(original).reverse().toString();
            front = front.method_49857(i, class_2561.method_43470(reversed));
        }
        
        sign.method_49840(front, true);
    }
    
    /**
     * Also called as the server stops, with the latest time, so that no corrupted text is saved
     * with the world.
     */
    public void restoreExpiredSigns(MinecraftServer server, long currentTime) {
        // An explicit iterator lets expired entries be removed while looping, through
        // iterator.remove, without a ConcurrentModificationException.
        Iterator<Map.Entry<class_2338, Long>> iterator = corruptedSigns.entrySet().iterator();
        
        while (iterator.hasNext()) {
            Map.Entry<class_2338, Long> entry = iterator.next();
            class_2338 pos = entry.getKey();
            long corruptTime = entry.getValue();
            
            // Example: a sign stamped at 1000 expires when currentTime is 1200 or later.
            if (currentTime - corruptTime >= CORRUPTION_DURATION) {
                SignData original = originalSigns.get(pos);
                
                // Positions carry no world, so the worlds are tried in turn for the one the sign was
                // corrupted in. Its sign at pos gets the saved front and back text.
                if (original != null) {
                    // Find which world to restore in
                    for (class_3218 world : server.method_3738()) {
                        class_2586 blockEntity = world.method_8321(pos);
                        // If the block at pos in the saved world is no longer a class_2625,
                        // nothing is written, but the entries are still dropped below.
                        if (world == original.world && blockEntity instanceof class_2625 sign) {
                            sign.method_49840(original.frontText, true);
                            sign.method_49840(original.backText, false);
                            sign.method_5431();
                            world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 3);
                            break;
                        }
                    }
                }
                
                // Both removals run whether or not the text was written back, so an expired
                // position becomes eligible for the scan again.
                originalSigns.remove(pos);
                iterator.remove();
            }
        }
    }
    
    /**
     * True as soon as any of the four lines from method_49853 has a non-empty string. backText is
     * not checked.
     */
    private boolean hasContent(class_2625 sign) {
        class_8242 front = sign.method_49853();
        for (int i = 0; i < 4; i++) {
            if (!front.method_49859(i, false).getString().isEmpty()) {
                return true;
            }
        }
        return false;
    }
    
    // Trigger manually for events
    public void forceTrigger(class_3222 player) {
        // The boolean result is discarded and lastCorruption is not stamped, so a forced
        // corruption does not delay the next natural one.
        corruptNearbySign(player);
    }
}
