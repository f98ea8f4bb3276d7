/*
 * Each tick, rolls per player for an effect that takes something away: a block near the player
 * matched by isLightSource, a block from a fixed list, items from hotbar slots, or a held item.
 * tick gates each player on a hollowing floor, a per-UUID cooldown and a random chance.
 * performAbsence then picks the tier from the lower of the player's success count and their
 * hollowing band. A success raises hollowing, sends silence and vignette effects that scheduleTask
 * changes back about a second later on the server thread, and shows a tier-coloured message. Both
 * maps are keyed by UUID and are only ever added to here.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Handles "Absence" - things disappearing from the world the player interacts with.
 */
public class AbsenceController {

    /**
     * Holds the currentTime at which the roll last fired for each UUID. It is written even when
     * performAbsence finds nothing to remove, so a failed attempt still starts the cooldown.
     */
    private Map<UUID, Long> lastAbsence = new HashMap<>();
    /**
     * Counts successful absences per UUID. Only successes advance it and it has no upper bound,
     * though any value of 3 or more chooses the same branch as 3.
     */
    private Map<UUID, Integer> absenceStage = new HashMap<>();
    private Random random = new Random();

    private static final long BASE_COOLDOWN = 2400; // 2 min

    public void tick(MinecraftServer server) {
        if (!Hollowed.getConfig().absenceEnabled) return;

        long currentTime = server.method_30002().method_8510();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);

            // Check intensity
            if (hollowing < 0.2f) continue;

            // Cooldown check
            long cooldown = (long) (BASE_COOLDOWN * (1.2f - hollowing));
            // A UUID never seen reads as 0, so it waits only while currentTime is still below the
            // cooldown. The cooldown shrinks as hollowing rises: 0.2 gives 2400 × 1.0 = 2400, 0.5
            // gives about 2400 × 0.7 = 1680, and 1.0 gives 480.
            long lastTime = lastAbsence.getOrDefault(uuid, 0L);

            if (currentTime - lastTime < cooldown) continue;

            // Roll check
            float chance = (hollowing - 0.2f) * 0.0006f;
            // The chance per call grows linearly above the 0.2 floor: hollowing 0.5 gives 0.3 ×
            // 0.0006 = 0.00018, and hollowing 1.0 gives 0.00048.
            if (random.nextFloat() < chance) {
                performAbsence(player);
                lastAbsence.put(uuid, currentTime);
            }
        }
    }

    /**
     * Skips the config, hollowing, cooldown and chance gates and leaves lastAbsence alone, so it
     * does not delay the next natural roll; a success still advances the stage.
     */
    public void forceTrigger(class_3222 player) {
        performAbsence(player);
    }

    private void performAbsence(class_3222 player) {
        // The branch taken is the lower of the stage and the hollowing band (below 0.4, below 0.6,
        // below 0.8, else top). Stage 0 always targets a light. Stage 5 at hollowing 0.5 fails the
        // first test and passes hollowing < 0.6, giving tier 1. Stage 1 at hollowing 0.9 also
        // gives tier 1.
        int stage = absenceStage.getOrDefault(player.method_5667(), 0);
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        boolean success = false;
        int tier = 0;

        // Stages
        if (stage == 0 || hollowing < 0.4f) {
            success = removeNearbyLight(player);
        } else if (stage == 1 || hollowing < 0.6f) {
            tier = 1;
            success = removeNearbyBlock(player);
        } else if (stage == 2 || hollowing < 0.8f) {
            tier = 2;
            success = removeFromHotbar(player);
        } else {
            tier = 3;
            success = removeHeldItem(player); // Max intensity
        }

        // A failed search leaves the stage, hollowing and the client untouched, so the next
        // attempt tries the same tier unless hollowing has changed.
        if (success) {
            absenceStage.put(player.method_5667(), stage + 1);
            Hollowed.getHollowingManager().addHollowing(player, 0.02f);

            // Effects
            HollowedNetworking.sendSilence(player, true);
            HollowedNetworking.sendVignette(player, 0.4f);

            // scheduleTask turns these 20 ticks into 1000 ms; the vignette is set back to 0.1
            // rather than 0.
            scheduleTask(player, 20, () -> {
                HollowedNetworking.sendSilence(player, false);
                HollowedNetworking.sendVignette(player, 0.1f);
            });

            // The tier of the effect that ran, which a low hollowing holds below the stage counter.
            sendAbsenceMessage(player, tier);
        }
    }

    private boolean removeNearbyLight(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();
        class_2338 playerPos = player.method_24515();

        // Samples a random cube whose half-width r grows from 3 to 15, with 20 tries per width, so
        // up to 260 samples; y stays within 3 of the player. nextInt(2r + 1) - r spans -r..r, e.g.
        // r = 3 gives -3..3.
        for (int r = 3; r <= 15; r++) {
            for (int attempts = 0; attempts < 20; attempts++) {
                int x = playerPos.method_10263() + random.nextInt(r * 2 + 1) - r;
                int y = playerPos.method_10264() + random.nextInt(7) - 3;
                int z = playerPos.method_10260() + random.nextInt(r * 2 + 1) - r;
                class_2338 checkPos = new class_2338(x, y, z);

                class_2680 state = world.method_8320(checkPos);
                if (isLightSource(state.method_26204())) {
                    // Only the first match changes, set to field_10124's default state with flag
                    // 2.
                    world.method_8652(checkPos, class_2246.field_10124.method_9564(), 2);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean removeNearbyBlock(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();
        class_2338 playerPos = player.method_24515();
        List<class_2248> targets = List.of(
                class_2246.field_9980, class_2246.field_10181, class_2246.field_10034,
                class_2246.field_16328, class_2246.field_16334, class_2246.field_16333,
                class_2246.field_10535, class_2246.field_10485,
                class_2246.field_10333, class_2246.field_10504, class_2246.field_10223,
                class_2246.field_10179
        );

        // Same search as removeNearbyLight but wider: half-widths 3 to 20 with 30 tries each (up
        // to 540 samples), y within 4, matched against targets by block identity.
        for (int r = 3; r <= 20; r++) {
            for (int attempts = 0; attempts < 30; attempts++) {
                int x = playerPos.method_10263() + random.nextInt(r * 2 + 1) - r;
                int y = playerPos.method_10264() + random.nextInt(9) - 4;
                int z = playerPos.method_10260() + random.nextInt(r * 2 + 1) - r;
                class_2338 checkPos = new class_2338(x, y, z);

                class_2680 state = world.method_8320(checkPos);
                if (targets.contains(state.method_26204())) {
                    class_2586 be = world.method_8321(checkPos);
                    if (be instanceof class_2621 container) container.method_5448();

                    world.method_8652(checkPos, class_2246.field_10124.method_9564(), 2);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean removeFromHotbar(class_3222 player) {
        List<Integer> fullSlots = new ArrayList<>();
        // Only indices 0 to 8 are checked; if all are empty the effect fails.
        for (int i = 0; i < 9; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                fullSlots.add(i);
            }
        }

        if (fullSlots.isEmpty()) return false;

        int slot = fullSlots.get(random.nextInt(fullSlots.size()));
        class_1799 stack = player.method_31548().method_5438(slot);

        if (stack.method_7947() > 1 && random.nextFloat() < 0.6f) {
            // Partial removal always leaves at least one item: a stack of 3 loses 1 + nextInt(2),
            // so 1 or 2, and a stack of 64 loses 1 to 5. Because count > 1, the nextInt bound is
            // at least 1.
            int removeCount = 1 + random.nextInt(Math.min(stack.method_7947() - 1, 5));
            stack.method_7934(removeCount);
        } else {
            // Single items, and larger stacks that miss the 60% roll, lose the whole slot.
            player.method_31548().method_5447(slot, class_1799.field_8037);
        }

        return true;
    }

    private boolean removeHeldItem(class_3222 player) {
        class_1799 mainHand = player.method_6047();
        class_1799 offHand = player.method_6079();

        // The main hand is emptied first, then the off hand. The hotbar is the fallback, so this
        // tier fails only when all three are empty.
        if (!mainHand.method_7960()) {
            player.method_6122(class_1268.field_5808, class_1799.field_8037);
            return true;
        }

        if (!offHand.method_7960()) {
            player.method_6122(class_1268.field_5810, class_1799.field_8037);
            return true;
        }

        return removeFromHotbar(player);
    }

    private boolean isLightSource(class_2248 block) {
        String name = block.method_9539();
        // Matches by substring of the method_9539 string, so any block whose string contains one
        // of these words counts; field_10036 is matched by identity.
        return name.contains("torch") || name.contains("lantern") ||
                name.contains("lamp") || name.contains("glowstone") ||
                name.contains("sea_lantern") || name.contains("campfire") ||
                name.contains("candle") || name.contains("shroomlight") ||
                name.contains("jack_o_lantern") || block == class_2246.field_10036;
    }

    private void sendAbsenceMessage(class_3222 player, int tier) {
        // tier is 0 to 3 from performAbsence; Math.min still keeps any higher value on the last
        // pool.
        String[] tierMessages = new String[][]{
                {
                        "The light faded.",
                        "It's darker now.",
                        "Where did it go?",
                        "..."
                },
                {
                        "Something is missing.",
                        "It was here.",
                        "Gone.",
                        "You're sure you placed it."
                },
                {
                        "Check your inventory.",
                        "Where is it?",
                        "It was in your hand.",
                        "Taken."
                },
                {
                        "TAKEN.",
                        "OURS NOW.",
                        "NOTHING IS YOURS.",
                        "WE TAKE WHAT WE WANT."
                }
        }[Math.min(tier, 3)];

        String message = tierMessages[random.nextInt(tierMessages.length)];

        class_124 color = tier >= 3 ? class_124.field_1079 :
                tier >= 2 ? class_124.field_1061 :
                        class_124.field_1080;

        // true is the same second argument that AnomalyMessages passes as its actionBar choice.
        player.method_7353(
                class_2561.method_43470(message).method_27695(color, class_124.field_1056),
                true
        );
    }

    /**
     * Sleeps on a separate thread (ticks × 50 ms), then hands the task back to the server thread.
     * The task is dropped only if the player has no server; a dead player's client still gets it.
     */
    private void scheduleTask(class_3222 player, int delayTicks, Runnable task) {
        // Each call starts its own thread and sleeps in wall-clock time, so the delay does not
        // lengthen when the server runs behind; the task itself runs through execute.
        new Thread(() -> {
            try {
                Thread.sleep(delayTicks * 50L);
                if (player.method_5682() != null) {
                    player.method_5682().execute(task);
                }
            } catch (InterruptedException ignored) {}
        }).start();
    }
}
