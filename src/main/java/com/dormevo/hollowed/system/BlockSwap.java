package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

/**
 * Swaps looked-at blocks with similar but "wrong" versions.
 * The original block is restored after a short time.
 */
public class BlockSwap {

    private Map<UUID, Long> lastSwap = new HashMap<>();
    /**
     * Keyed by block position. Each entry remembers the state that was there before the swap and
     * the world it came from, for the restore.
     */
    private Map<class_2338, SwapData> swappedBlocks = new HashMap<>();
    private Random random = new Random();

    private static final long COOLDOWN = 3000; // 2.5 min
    private static final int SWAP_DURATION = 100; // 5 sec

    private static class SwapData {
        class_2680 original;
        int ticksRemaining;
        class_3218 world;

        SwapData(class_2680 original, class_3218 world) {
            this.original = original;
            this.world = world;
            this.ticksRemaining = SWAP_DURATION;
        }
    }

    // Swap mappings
    private static final Map<class_2248, class_2248> SWAP_MAP = new HashMap<>();

    static {
        SWAP_MAP.put(class_2246.field_10340, class_2246.field_22423);
        SWAP_MAP.put(class_2246.field_10566, class_2246.field_10114);
        SWAP_MAP.put(class_2246.field_10219, class_2246.field_10402);
        SWAP_MAP.put(class_2246.field_10431, class_2246.field_10166);
        SWAP_MAP.put(class_2246.field_10161, class_2246.field_22126);
        SWAP_MAP.put(class_2246.field_10445, class_2246.field_23869);
        SWAP_MAP.put(class_2246.field_10382, class_2246.field_10164);
        SWAP_MAP.put(class_2246.field_10102, class_2246.field_10534);
        SWAP_MAP.put(class_2246.field_10033, class_2246.field_27115);
        SWAP_MAP.put(class_2246.field_10336, class_2246.field_22092);
        SWAP_MAP.put(class_2246.field_16541, class_2246.field_22110);
    }

    /**
     * Restores run before new swaps, so a block swapped this tick gets its full SWAP_DURATION.
     */
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();

        // Update swapped blocks
        Iterator<Map.Entry<class_2338, SwapData>> iterator = swappedBlocks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<class_2338, SwapData> entry = iterator.next();
            SwapData data = entry.getValue();

            data.ticksRemaining--;

            if (data.ticksRemaining <= 0) {
                // Restore original
                data.world.method_8652(entry.getKey(), data.original, 2);
                iterator.remove();
            }
        }

        // Check for new swaps
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);

            if (hollowing < 0.5f) continue;

            // Cooldown
            long lastTime = lastSwap.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;

            // Roll
            float chance = (hollowing - 0.5f) * 0.00008f;
            if (random.nextFloat() < chance) {
                // The cooldown starts only when a swap actually happened. A raycast that misses
                // lets the player roll again next tick.
                if (triggerBlockSwap(player)) {
                    lastSwap.put(uuid, currentTime);
                }
            }
        }
    }

    private boolean triggerBlockSwap(class_3222 player) {
        // Raycast to find what they're looking at
        class_239 hit = player.method_5745(20.0, 0.0f, false);

        // Missing, or hitting anything other than a block, leaves the world untouched.
        if (hit.method_17783() != class_239.class_240.field_1332) return false;

        class_3965 blockHit = (class_3965) hit;
        class_2338 pos = blockHit.method_17777();
        class_3218 world = (class_3218) player.method_37908();

        // A block still waiting to be put back keeps its first record: swapping it again would
        // save the replacement as the original.
        if (swappedBlocks.containsKey(pos)) return false;
        // A block with a block entity (a chest, a sign, a jukebox) is left alone: replacing it
        // would lose what it holds, which restoring the state cannot bring back.
        if (world.method_8321(pos) != null) return false;

        class_2680 state = world.method_8320(pos);
        class_2248 originalBlock = state.method_26204();

        // Find swap target
        class_2248 swapTo = SWAP_MAP.get(originalBlock);
        // Blocks not in SWAP_MAP still swap, to one of four fixed replacements.
        if (swapTo == null) {
            // Pick a random replacement
            class_2248[] scary = {
                    class_2246.field_22423,
                    class_2246.field_10114,
                    class_2246.field_10166,
                    class_2246.field_23869
            };
            swapTo = scary[random.nextInt(scary.length)];
        }

        // Swap it
        swappedBlocks.put(pos, new SwapData(state, world));
        world.method_8652(pos, swapTo.method_9564(), 2);

        // Distortion effect
        HollowedNetworking.sendDistortion(player, 0.2f, 20);

        // Increase hollowing
        Hollowed.getHollowingManager().addHollowing(player, 0.015f);

        return true;
    }

    /**
     * Puts every swapped block back at once, for a server stopping before their time is up.
     */
    public void restoreAll() {
        swappedBlocks.forEach((pos, data) -> data.world.method_8652(pos, data.original, 2));
        swappedBlocks.clear();
    }

    /**
     * Bypasses hollowing, cooldown and roll, and does not start the cooldown.
     */
    public void forceTrigger(class_3222 player) {
        triggerBlockSwap(player);
    }
}
