/*
 * Briefly changes the time of the world from method_30002 and later writes the saved value back.
 * While a glitch is active, tick only counts glitchDuration down and then restores originalTime,
 * so no player is rolled until it ends. Otherwise each player with hollowing of at least 0.45 who
 * is past their own cooldown rolls a small chance. triggerTimeGlitch saves the time, writes one of
 * four values, sends vignette and silence, resets those from a background thread, schedules a
 * message and adds hollowing.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class TimeGlitch {

    private Map<UUID, Long> lastGlitch = new HashMap<>();
    private Random random = new Random();
    /**
     * These three fields are shared by every player, so a single glitch, its saved time and its
     * remaining count apply to the whole server at once.
     */
    private boolean glitchActive = false;
    private long originalTime = 0L;
    private int glitchDuration = 0;

    private static final long COOLDOWN = 6000L; // 5 minutes

    public void tick(MinecraftServer server) {
        class_3218 world = server.method_30002();
        if (world == null) return;

        // The countdown goes down by one per tick call. When it reaches zero or below, the saved
        // time is written back, and the return skips rolling for anyone on this call.
        if (glitchActive) {
            glitchDuration--;
            if (glitchDuration <= 0) {
                world.method_29199(originalTime);
                glitchActive = false;
            }
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();

            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            if (hollowing < 0.45f) continue;

            // The cooldown reads method_8510, while the value saved and restored comes from
            // method_8532, so setting one does not move the other clock used here.
            long currentTime = world.method_8510();
            long lastTime = lastGlitch.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;

            // At hollowing 1.0 the chance per call is 0.55 * 0.00006 = 0.000033.
            float chance = (hollowing - 0.45f) * 0.00006f;
            if (random.nextFloat() < chance) {
                triggerTimeGlitch(server, player);
                lastGlitch.put(uuid, currentTime);
            }
        }
    }

    private void triggerTimeGlitch(MinecraftServer server, class_3222 player) {
        class_3218 world = server.method_30002();
        // A glitch forced while one runs keeps the time saved before the first.
        if (!glitchActive) originalTime = world.method_8532();

        // Choose glitch type
        int glitchType = random.nextInt(4);

        // Cases 0 and 1 write fixed values whatever originalTime is. Cases 2 and 3 shift
        // originalTime by 6000 either way, and the backward shift is floored at 0. The durations
        // are 60 to 119, 40 to 79, 80 to 159 and 80 to 159.
        switch (glitchType) {
            case 0:
                // Jump to midnight
                world.method_29199(18000);
                glitchDuration = 60 + random.nextInt(60);
                break;
            case 1:
                // Jump to noon
                world.method_29199(6000);
                glitchDuration = 40 + random.nextInt(40);
                break;
            case 2:
                // Skip forward significantly
                world.method_29199(originalTime + 6000);
                glitchDuration = 80 + random.nextInt(80);
                break;
            case 3:
                // Jump backward
                world.method_29199(Math.max(0, originalTime - 6000));
                glitchDuration = 80 + random.nextInt(80);
                break;
        }

        // Setting this flag makes tick stop rolling and start the countdown that restores
        // originalTime.
        glitchActive = true;

        HollowedNetworking.sendVignette(player, 0.5f);
        HollowedNetworking.sendSilence(player, true);

        new Thread(() -> {
            try {
                // 2000 ms is about 40 ticks. The reset is skipped if by then the player has no
                // server; a dead player's client still gets it.
                Thread.sleep(2000);
                if (player.method_5682() != null) {
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendVignette(player, 0.1f);
                        HollowedNetworking.sendSilence(player, false);
                    });
                }
            } catch (InterruptedException ignored) {}
        }).start();

        String[] messages = {
            "What time is it?", "How long was I...",
            "Something is wrong.", "Did I black out?"
        };
        // 40 is passed to scheduleMessage with a message picked at random from the four.
        Hollowed.getAnomalyMessages().scheduleMessage(player,
            messages[random.nextInt(messages.length)], 40);

        Hollowed.getHollowingManager().addHollowing(player, 0.02f);
    }

    /**
     * This may run while a glitch is active. In that case the new glitchDuration replaces the old
     * countdown, while the first saved time is kept.
     */
    public void forceTrigger(class_3222 player) {
        if (player.method_5682() != null) {
            triggerTimeGlitch(player.method_5682(), player);
        }
    }
}
