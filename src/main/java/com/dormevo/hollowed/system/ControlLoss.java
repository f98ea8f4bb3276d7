package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Occasional brief moments where the player's camera or movement misbehaves.
 */
public class ControlLoss {

    private Map<UUID, Long> lastLoss = new HashMap<>();
    private Random random = new Random();

    private static final long COOLDOWN = 2400; // 2 min

    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);

            // Never fires during a collapse or below 0.55 hollowing.
            if (hollowing < 0.55f || Hollowed.getCollapseManager().isCollapsing()) continue;

            // Cooldown
            long lastTime = lastLoss.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;

            // Roll
            float chance = (hollowing - 0.55f) * 0.00008f;
            if (random.nextFloat() < chance) {
                triggerControlLoss(player, hollowing);
                lastLoss.put(uuid, currentTime);
            }
        }
    }

    private void triggerControlLoss(class_3222 player, float hollowing) {
        // The three effects are equally likely, and all of them add the same 0.003 hollowing.
        int type = random.nextInt(3);

        switch (type) {
            case 0 -> subtleMouseDrift(player);
            case 1 -> suddenLookAway(player, hollowing);
            case 2 -> momentaryFreeze(player);
        }

        // Increase hollowing
        Hollowed.getHollowingManager().addHollowing(player, 0.003f);
    }

    private void subtleMouseDrift(class_3222 player) {
        // Slight camera drift away from aim

        float currentYaw = player.method_36454();
        float currentPitch = player.method_36455();

        // Small random drift
        float driftYaw = (random.nextFloat() - 0.5f) * 3.0f;
        float driftPitch = (random.nextFloat() - 0.5f) * 2.0f;

        turn(player, currentYaw + driftYaw, Math.max(-90, Math.min(90, currentPitch + driftPitch)));
    }

    // A rotation set on the server alone never reaches the client, so it goes out as a teleport
    // in place.
    private void turn(class_3222 player, float yaw, float pitch) {
        player.field_13987.method_14363(player.method_23317(), player.method_23318(), player.method_23321(),
            yaw, pitch);
    }

    private void suddenLookAway(class_3222 player, float hollowing) {
        // Turn the head (player yaw) for a very short time and then return to base - setting pitch and yaw

        float currentYaw = player.method_36454();
        float currentPitch = player.method_36455();

        // Quick turn
        float turnYaw = (random.nextFloat() - 0.5f) * 30.0f;
        float turnPitch = (random.nextFloat() - 0.5f) * 20.0f;

        turn(player, currentYaw + turnYaw, Math.max(-90, Math.min(90, currentPitch + turnPitch)));

        // Snap back after short time
        new Thread(() -> {
            try {
                Thread.sleep(100);
                // Returns to the angles captured before the turn, so any aiming done in the 100 ms
                // is lost.
                player.method_5682().execute(() -> turn(player, currentYaw, currentPitch));
            } catch (InterruptedException ignored) {}
        }).start();

        // Above 0.7 the turn also sends a glitch pulse to the client.
        if (hollowing >= 0.7f) {
            HollowedNetworking.sendGlitchPulse(player);
        }
    }

    private void momentaryFreeze(class_3222 player) {
        class_243 currentVel = player.method_18798();
        // Freeze for ~150ms
        // Stop all motion, then restore half of the previous velocity

        // Set velocity to zero
        player.method_18799(class_243.field_1353);
        player.field_6037 = true;

        // Restore after freeze
        new Thread(() -> {
            try {
                Thread.sleep(150);
                player.method_5682().execute(() -> {
                    // Half of the velocity captured before the freeze, not whatever it is 150 ms
                    // later.
                    player.method_18799(currentVel.method_1021(0.5)); // Reduced velocity
                    player.field_6037 = true;
                });
            } catch (InterruptedException ignored) {}
        }).start();
    }

    /**
     * Skips the cooldown and collapse checks and does not start the cooldown.
     */
    public void forceTrigger(class_3222 player) {
        triggerControlLoss(player, Hollowed.getHollowingManager().getHollowing(player));
    }
}
