/*
 * Delays short text messages to players and colours them by hollowing at delivery. scheduleMessage
 * queues a message under the player's UUID unless one was delivered to that UUID within the last
 * 30 seconds of wall-clock time. tick counts each queued message down once per call and, at zero,
 * looks the player up and sends the message either to chat or with the action-bar flag.
 * tryAmbientMessage is the random source: above 0.4 hollowing it passes about one call in a
 * thousand and schedules a line from a pool chosen by hollowing.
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

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Handles ambient creepy messages.
 */
public class AnomalyMessages {

    /**
     * Entries hold the UUID, not the player, so a player who leaves before delivery is looked up,
     * not found, and the entry is dropped.
     */
    private List<ScheduledMessage> pendingMessages = new ArrayList<>();
    /**
     * Holds the wall-clock milliseconds of the last delivery per UUID. sendMessage sets it at
     * delivery, not when a message is queued.
     */
    private Map<UUID, Long> lastMessageTime = new HashMap<>();
    private Random random = new Random();

    private static final long MESSAGE_COOLDOWN = 600; // 30 seconds

    private static class ScheduledMessage {
        UUID playerId;
        String message;
        int ticksRemaining;
        boolean actionBar;

        ScheduledMessage(UUID playerId, String message, int delay, boolean actionBar) {
            this.playerId = playerId;
            this.message = message;
            this.ticksRemaining = delay;
            this.actionBar = actionBar;
        }
    }

    public void tick(MinecraftServer server) {
        // Process message queue
        Iterator<ScheduledMessage> iterator = pendingMessages.iterator();
        while (iterator.hasNext()) {
            ScheduledMessage msg = iterator.next();
            // Decrementing before the test means delay 20 sends on the 20th tick call, and a delay
            // of 0 or 1 sends on the first.
            msg.ticksRemaining--;

            if (msg.ticksRemaining <= 0) {
                class_3222 player = server.method_3760().method_14602(msg.playerId);
                if (player != null) {
                    sendMessage(player, msg.message, msg.actionBar);
                }
                // Removed whether or not the player was found, so a message for someone offline is
                // lost rather than retried.
                iterator.remove();
            }
        }
    }

    /**
     * Schedule a message to appear after a delay.
     */
    public void scheduleMessage(class_3222 player, String message, int delayTicks) {
        scheduleMessage(player, message, delayTicks, false);
    }

    /**
     * Schedule a message to appear after a delay.
     */
    public void scheduleMessage(class_3222 player, String message, int delayTicks, boolean actionBar) {
        // Cooldown check
        long currentTime = System.currentTimeMillis();
        long lastTime = lastMessageTime.getOrDefault(player.method_5667(), 0L);
        // The check reads the last delivery time, so messages queued before any of them lands all
        // pass: two calls one second apart, each with delay 40, both queue and both arrive.
        if (currentTime - lastTime < 30000) { // 30 second cooldown
            return;
        }

        pendingMessages.add(new ScheduledMessage(player.method_5667(), message, delayTicks, actionBar));
    }

    private void sendMessage(class_3222 player, String message, boolean actionBar) {
        lastMessageTime.put(player.method_5667(), System.currentTimeMillis());

        float hollowing = Hollowed.getHollowingManager().getHollowing(player);

        // Color based on intensity
        class_124 color;
        if (hollowing >= 0.8f) {
            color = class_124.field_1079;
        } else if (hollowing >= 0.5f) {
            color = class_124.field_1061;
        } else {
            color = class_124.field_1080;
        }

        // Hollowing is read at delivery, so a message queued at 0.45 but delivered after hollowing
        // reached 0.5 takes field_1061.
        class_2561 text = class_2561.method_43470(message).method_27695(color, class_124.field_1056);

        // Send to action bar when requested, otherwise to chat
        player.method_7353(text, actionBar);
    }

    /**
     * Try to send a random ambient creepy message.
     */
    public void tryAmbientMessage(class_3222 player) {
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);

        if (hollowing < 0.4f) return;

        // Random chance
        if (random.nextFloat() > 0.001f) return;

        String[] ambientMessages = getAmbientMessages(hollowing);
        String message = ambientMessages[random.nextInt(ambientMessages.length)];

        // The delay is 20 to 59 ticks, and a coin flip picks the action-bar flag.
        scheduleMessage(player, message, 20 + random.nextInt(40), random.nextBoolean());
    }

    /**
     * Pool sizes are 8 lines at 0.8 and above, 7 lines from 0.6 up to 0.8, and 5 lines below that,
     * which tryAmbientMessage reaches only from 0.4.
     */
    private String[] getAmbientMessages(float hollowing) {
        if (hollowing >= 0.8f) {
            return new String[]{
                    "it sees",
                    "run",
                    "too late",
                    "behind you",
                    "always watching",
                    "can't escape",
                    "we are here",
                    "no way out"
            };
        }

        if (hollowing >= 0.6f) {
            return new String[]{
                    "...",
                    "something moved",
                    "did you hear that",
                    "not alone",
                    "watching",
                    "closer now",
                    "it knows"
            };
        }

        return new String[]{
                "...",
                "?",
                "strange",
                "quiet",
                "feels wrong"
        };
    }
}
