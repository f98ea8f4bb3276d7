/*
 * Now and then flashes a single word from SUBLIMINAL_MESSAGES to a player through method_7353 and
 * clears it about 100 ms later. tick rolls for each player whose hollowing is at least 0.5, as
 * long as no collapse is running and the per-player cooldown in lastFlash has passed; a hit
 * flashes the word and stamps the time. Each flash adds 0.001 hollowing, and forceTrigger flashes
 * without any of these checks.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class SubconsciousHorror {

    /**
     * Holds the method_8510 time of each player's last flash. A missing entry counts as 0, and
     * only tick writes here, so forced flashes do not start the cooldown.
     */
    private Map<UUID, Long> lastFlash = new HashMap<>();
    private Random random = new Random();

    private static final long COOLDOWN = 1200L; // 60 seconds
    private static final String[] SUBLIMINAL_MESSAGES = {
        "LOOK", "BEHIND", "RUN", "NO", "HELP",
        "SEE", "DIE", "SOON", "HERE", "WATCH",
        "HIDE", "FEAR", "END", "DARK", "COLD"
    };

    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();

            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            if (hollowing < 0.5f) continue;

            // Don't flash during collapse
            if (Hollowed.getCollapseManager().isCollapsing()) continue;

            long lastTime = lastFlash.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;

            // Very low chance
            float chance = (hollowing - 0.5f) * 0.0003f;
            if (random.nextFloat() < chance) {
                flashSubconsciousMessage(player);
                lastFlash.put(uuid, currentTime);
            }
        }
    }

    private void flashSubconsciousMessage(class_3222 player) {
        String message = SUBLIMINAL_MESSAGES[random.nextInt(SUBLIMINAL_MESSAGES.length)];

        // Show in actionbar for a fraction of a second
        player.method_7353(
            class_2561.method_43470(message).method_27692(class_124.field_1079),
            true
        );

        // Clear it almost immediately — player might catch it or not
        new Thread(() -> {
            try {
                // The wait happens on a separate thread so it does not block the caller. The
                // clearing message is passed back through method_5682().execute so it runs on the
                // server's executor.
                Thread.sleep(100);
                player.method_5682().execute(() ->
                    player.method_7353(class_2561.method_43470(""), true)
                );
            } catch (InterruptedException ignored) {}
        }).start();

        // Small hollowing increase — subconscious exposure still counts
        Hollowed.getHollowingManager().addHollowing(player, 0.001f);
    }

    public void forceTrigger(class_3222 player) {
        flashSubconsciousMessage(player);
    }
}
