/*
 * Counts how many consecutive ticks silence has been active, as HollowedClient reports it, and
 * runs a hook on each start and end.
 */
package com.dormevo.hollowed.client;

import com.dormevo.hollowed.HollowedClient;

import net.minecraft.class_310;

public class SoundHandler {

    private static int silenceTicks = 0;
    private static boolean wasSilent = false;

    /**
     * Call once per tick. The first silent tick sets silenceTicks to 1 and calls onSilenceStart;
     * the first non-silent tick calls onSilenceEnd and resets to 0. wasSilent is updated last so
     * both checks see the previous tick.
     */
    public static void tick(class_310 client) {
        boolean isSilent = HollowedClient.isSilenceActive();

        if (isSilent) {
            silenceTicks++;
            
            if (!wasSilent) {
                // Just started silence
                onSilenceStart(client);
            }
        } else {
            if (wasSilent) {
                // Just ended silence
                onSilenceEnd(client);
            }
            silenceTicks = 0;
        }

        wasSilent = isSilent;
    }

    private static void onSilenceStart(class_310 client) {
        // Nothing happens when silence starts
    }

    private static void onSilenceEnd(class_310 client) {
        // Nothing happens when silence ends
    }

    public static int getSilenceTicks() {
        return silenceTicks;
    }
}
