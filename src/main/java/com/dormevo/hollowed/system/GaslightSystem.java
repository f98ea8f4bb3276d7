/*
 * Each server tick, every online player gets a roll for one of four random inventory tamperings,
 * gated by that player's hollowing from HollowingManager and by a per-player cooldown kept in
 * lastGaslight. tick does the gating and records the time. performGaslight picks the action and
 * then adds a little hollowing, even when the chosen action finds no fitting slots and returns
 * without a change. forceTrigger goes straight to performGaslight, skipping every gate and leaving
 * the cooldown untouched.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class GaslightSystem {
    
    /**
     * World time of each player's last successful roll; a missing entry reads as 0, so the first
     * tamper becomes possible once world time reaches COOLDOWN.
     */
    private Map<UUID, Long> lastGaslight = new HashMap<>();
    private Map<UUID, Map<Integer, Integer>> trackedCounts = new HashMap<>();
    private Random random = new Random();
    
    private static final long COOLDOWN = 3600; // 3 minutes
    
    public GaslightSystem() {
    }
    
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            if (hollowing < 0.4f || Hollowed.getCollapseManager().isCollapsing()) {
                continue;
            }
            
            long lastTime = lastGaslight.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) {
                continue;
            }
            
            // The chance per tick grows linearly from 0 at 0.40: at hollowing 1.0 it is 0.60 ×
            // 0.0001 = 0.00006, and at 0.7 it is 0.00003.
            float chance = (hollowing - 0.40f) * 0.0001f;
            if (random.nextFloat() < chance) {
                performGaslight(player);
                // The cooldown restarts only after a roll succeeds, so failed rolls go on trying
                // every tick.
                lastGaslight.put(uuid, currentTime);
            }
        }
    }
    
    private void performGaslight(class_3222 player) {
        int action = random.nextInt(4);
        
        switch (action) {
            case 0 -> subtleItemCountChange(player);
            case 1 -> swapTwoItems(player);
            case 2 -> moveItemToRandomSlot(player);
            case 3 -> duplicateSmallAmount(player);
        }
        
        // This goes through addHollowing, so the configured multiplier and the high-hollowing
        // reductions scale this 0.002.
        Hollowed.getHollowingManager().addHollowing(player, 0.002f);
    }
    
    private void subtleItemCountChange(class_3222 player) {
        List<Integer> validSlots = new ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            // Eligible stacks hold more than 3 and fewer than method_7914 minus 2, so a change of
            // up to 2 either way stays between 2 and method_7914 minus 1; with a limit of 64,
            // counts 4 to 61 qualify.
            if (!stack.method_7960() && stack.method_7947() > 3 && stack.method_7947() < stack.method_7914() - 2) {
                validSlots.add(i);
            }
        }
        
        if (validSlots.isEmpty()) return;
        
        int slot = validSlots.get(random.nextInt(validSlots.size()));
        class_1799 stack = player.method_31548().method_5438(slot);
        
        int change = random.nextBoolean() ? 1 : -1;
        // The sign is chosen evenly; the size is 1 with probability 0.7 and 2 with probability
        // 0.3.
        if (random.nextFloat() < 0.3f) change *= 2;
        
        int newCount = stack.method_7947() + change;
        // Given the eligibility bounds above, the clamp leaves the value as is.
        newCount = Math.max(1, Math.min(stack.method_7914(), newCount));
        stack.method_7939(newCount);
    }
    
    private void swapTwoItems(class_3222 player) {
        List<Integer> filledSlots = new ArrayList<>();
        // Only slots 0 to 35 are scanned here and in the two methods below, while
        // subtleItemCountChange walks the whole method_5439 range.
        for (int i = 0; i < 36; i++) {
            if (!player.method_31548().method_5438(i).method_7960()) {
                filledSlots.add(i);
            }
        }
        
        if (filledSlots.size() < 2) return;
        
        Collections.shuffle(filledSlots);
        int slot1 = filledSlots.get(0);
        int slot2 = filledSlots.get(1);
        
        // Both stacks are copied before any write, so overwriting slot1 cannot alter what goes
        // into slot2.
        class_1799 temp = player.method_31548().method_5438(slot1).method_7972();
        player.method_31548().method_5447(slot1, player.method_31548().method_5438(slot2).method_7972());
        player.method_31548().method_5447(slot2, temp);
    }
    
    private void moveItemToRandomSlot(class_3222 player) {
        List<Integer> filledSlots = new ArrayList<>();
        List<Integer> emptySlots = new ArrayList<>();
        
        for (int i = 0; i < 36; i++) {
            if (player.method_31548().method_5438(i).method_7960()) {
                emptySlots.add(i);
            } else {
                filledSlots.add(i);
            }
        }
        
        if (filledSlots.isEmpty() || emptySlots.isEmpty()) return;
        
        int fromSlot = filledSlots.get(random.nextInt(filledSlots.size()));
        int toSlot = emptySlots.get(random.nextInt(emptySlots.size()));
        
        class_1799 stack = player.method_31548().method_5438(fromSlot);
        // The copy goes in before the source is cleared with field_8037, so the stack ends up in
        // the new slot only.
        player.method_31548().method_5447(toSlot, stack.method_7972());
        player.method_31548().method_5447(fromSlot, class_1799.field_8037);
    }
    
    private void duplicateSmallAmount(class_3222 player) {
        List<Integer> emptySlots = new ArrayList<>();
        List<Integer> filledSlots = new ArrayList<>();
        
        for (int i = 0; i < 36; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_7960()) {
                emptySlots.add(i);
            } else if (stack.method_7947() > 5) {
                filledSlots.add(i);
            }
        }
        
        if (emptySlots.isEmpty() || filledSlots.isEmpty()) return;
        
        int sourceSlot = filledSlots.get(random.nextInt(filledSlots.size()));
        int targetSlot = emptySlots.get(random.nextInt(emptySlots.size()));
        
        class_1799 source = player.method_31548().method_5438(sourceSlot);
        // amount is 1 or 2; the copy of the source gets that count and goes into an empty slot,
        // and then method_7934(amount) is applied to the source.
        int amount = 1 + random.nextInt(2);
        
        class_1799 newStack = source.method_7972();
        newStack.method_7939(amount);
        
        player.method_31548().method_5447(targetSlot, newStack);
        source.method_7934(amount);
    }
    
    public void forceTrigger(class_3222 player) {
        performGaslight(player);
    }
}
