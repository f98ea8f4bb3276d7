/*
 * Plays a random sound from CREEPY_SOUNDS at a random point around a player, at a low volume and a
 * varied pitch. tick rolls for each player with hollowing of at least 0.3 once the per-player
 * cooldown in lastWrongSound has passed; a hit plays the sound, stamps the time and adds 0.008
 * hollowing. forceTrigger plays a sound without any checks and does not stamp the time.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public class WrongSound {

    /**
     * Holds the method_8510 time of each player's last sound from tick. A missing entry counts as
     * 0.
     */
    private Map<UUID, Long> lastWrongSound = new HashMap<>();
    private Random random = new Random();

    private static final long COOLDOWN = 1800L; // 1.5 minutes

    private static final class_3414[] CREEPY_SOUNDS = {
        class_3417.field_14967,
        class_3417.field_14566,
        class_3417.field_14564.comp_349(),
        class_3417.field_38060,
        class_3417.field_38068,
        class_3417.field_14812,
        class_3417.field_14813,
        class_3417.field_14802,
        class_3417.field_15203,
        class_3417.field_15163
    };

    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();

            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            if (hollowing < 0.3f) continue;

            long lastTime = lastWrongSound.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;

            // At hollowing 1.0 the chance per call is 0.7 * 0.0002 = 0.00014. At exactly 0.3 it is
            // 0.
            float chance = (hollowing - 0.3f) * 0.0002f;
            if (random.nextFloat() < chance) {
                playWrongSound(player);
                lastWrongSound.put(uuid, currentTime);
            }
        }
    }

    private void playWrongSound(class_3222 player) {
        class_243 playerPos = player.method_19538();

        // Position sound near player but offset
        double angle = random.nextDouble() * Math.PI * 2;
        // The angle and distance pick a point on a ring 5 to 20 out in the horizontal plane. For
        // example, angle 0 at distance 10 lands 10 along +x.
        double distance = 5.0 + random.nextDouble() * 15.0;

        double x = playerPos.field_1352 + Math.cos(angle) * distance;
        double z = playerPos.field_1350 + Math.sin(angle) * distance;
        // The height is shifted by an even amount between -3 and +3 from the player.
        double y = playerPos.field_1351 + random.nextDouble() * 6.0 - 3.0;

        class_3414 sound = CREEPY_SOUNDS[random.nextInt(CREEPY_SOUNDS.length)];

        // The volume is drawn from 0.3 to 0.6 and the pitch from 0.7 to 1.3. The call goes through
        // the player's world with null as the first argument.
        player.method_37908().method_43128(
            null,
            x, y, z,
            sound,
            class_3419.field_15256,
            0.3f + random.nextFloat() * 0.3f, // quiet
            0.7f + random.nextFloat() * 0.6f  // varied pitch
        );

        // Very small hollowing increase
        Hollowed.getHollowingManager().addHollowing(player, 0.008f);
    }

    public void forceTrigger(class_3222 player) {
        playWrongSound(player);
    }
}
