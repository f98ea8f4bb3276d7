package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Renames up to three inventory stacks of players with hollowing of at least 0.55, then restores
 * the names CORRUPTION_DURATION ticks later.
 */
public class InventoryCorruption {
    
    private Map<UUID, Long> lastCorruption = new HashMap<>();
    /**
     * Keeps one record per player, keyed by the renamed stacks themselves, so a name goes back to
     * its stack wherever it has been moved. A new corruption adds to a record still pending.
     */
    private Map<UUID, Map<class_1799, String>> originalNames = new HashMap<>();
    private Random random = new Random();
    
    private static final long COOLDOWN = 4800;
    private static final int CORRUPTION_DURATION = 200;
    
    private static final String[] CORRUPT_NAMES = {
        "Leave", "Run", "Help", "Behind you", "It sees", "Don't",
        "Too late", "Error", "null", "???", "HELP ME", "GET OUT",
        "I SEE YOU", "NOT YOURS", "MINE", "WRONG", "CORRUPT",
        "WATCHING", "HERE"
    };
    
    public InventoryCorruption() {
    }
    
    public void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            if (hollowing < 0.55f) {
                continue;
            }
            
            long currentTime = server.method_30002().method_8510();
            long lastTime = lastCorruption.getOrDefault(uuid, 0L);
            
            if (currentTime - lastTime < COOLDOWN) {
                continue;
            }
            
            // At hollowing 1.0 the per-tick odds are 0.45 × 0.00008 = 0.000036.
            float chance = (hollowing - 0.55f) * 0.00008f;
            if (random.nextFloat() < chance) {
                corruptInventory(player);
                lastCorruption.put(uuid, currentTime);
                
                scheduleRestore(player, CORRUPTION_DURATION);
            }
        }
    }
    
    private void corruptInventory(class_3222 player) {
        UUID uuid = player.method_5667();
        // The record is made before the empty-inventory check, so an empty inventory still leaves
        // an empty record for restore to remove.
        originalNames.computeIfAbsent(uuid, k -> new HashMap<>());
        
        int itemCount = 1 + random.nextInt(3);
        
        List<Integer> validSlots = new ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                validSlots.add(i);
            }
        }
        
        if (validSlots.isEmpty()) return;
        
        Collections.shuffle(validSlots);
        // itemCount is 1 to 3, reduced when fewer non-empty stacks exist.
        int toCorrupt = Math.min(itemCount, validSlots.size());
        
        for (int i = 0; i < toCorrupt; i++) {
            int slot = validSlots.get(i);
            class_1799 stack = player.method_31548().method_5438(slot);
            
            // null marks a stack that had no custom name
            String originalName = null;
            if (stack.method_7938()) {
                originalName = stack.method_7964().getString();
            }
            // A stack renamed again keeps the name it had before the first rename.
            originalNames.get(uuid).putIfAbsent(stack, originalName);
            
            String corruptName = CORRUPT_NAMES[random.nextInt(CORRUPT_NAMES.length)];
            stack.method_7977(class_2561.method_43470(corruptName));
        }
        
        HollowedNetworking.sendDistortion(player, 0.3f, 40);
        Hollowed.getHollowingManager().addHollowing(player, 0.02f);
    }
    
    private void scheduleRestore(class_3222 player, int delayTicks) {
        new Thread(() -> {
            try {
                // 200 ticks at 50 ms each is 10000 ms.
                Thread.sleep(delayTicks * 50L);
                // A player who has died meanwhile still gets the names back, on the stacks wherever
                // they are now.
                if (player.method_5682() != null) {
                    player.method_5682().execute(() -> restoreInventory(player));
                }
            } catch (InterruptedException e) {
            }
        }).start();
    }
    
    /**
     * Also called as the player leaves, before the inventory is saved.
     */
    public void restoreInventory(class_3222 player) {
        UUID uuid = player.method_5667();
        Map<class_1799, String> names = originalNames.get(uuid);
        
        if (names == null) return;
        
        // Restoration goes by stack, so a stack moved to another slot gets its own name back and
        // whatever now occupies its old slot is left alone.
        for (Map.Entry<class_1799, String> entry : names.entrySet()) {
            String originalName = entry.getValue();
            class_1799 stack = entry.getKey();
            
            if (stack.method_7960()) continue;
            
            if (originalName == null) {
                stack.method_7925();
            } else {
                stack.method_7977(class_2561.method_43470(originalName));
            }
        }
        
        originalNames.remove(uuid);
    }
    
    /**
     * Adds to any pending record. An earlier restore still waiting will restore and remove this
     * record when it fires.
     */
    public void forceTrigger(class_3222 player) {
        corruptInventory(player);
        scheduleRestore(player, CORRUPTION_DURATION);
    }
}
