/*
 * Defines an entity that shows up for one chosen player, holds still, keeps facing that player and
 * hops to random points around them instead of walking. Each server-side update it counts down its
 * timers, sends the player screen, vignette and silence effects scaled by distance, says lines
 * from CONVERSATION in stages, shoves the player back when they come within 3 blocks, and raises
 * their hollowing value. It leaves through vanish(), either at once when the target is gone or a
 * collapse is running, or two seconds after finalSequence starts. trySpawn and forceSpawn create
 * it, and both share the static lastHollowSpawn map across all instances.
 */
package com.dormevo.hollowed.entity;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;
import com.dormevo.hollowed.registry.HollowedEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public class TheHollow extends class_1314 {
    /**
     * The target's UUID is kept in the field_6011 data store and not only in targetPlayer, so
     * method_5756 reads it from there; method_5693 sets it to empty and setTargetPlayer fills it.
     */
    private static final class_2940<Optional<java.util.UUID>> TARGET_UUID = 
        class_2945.method_12791(TheHollow.class, class_2943.field_13313);

    private class_3222 targetPlayer;
    /**
     * Counts updates that reach the server-side logic; once above 3600 the farewell starts.
     */
    private int existenceTicks = 0;
    /**
     * Starts at 100, so the first line comes at the earliest 100 updates after spawning.
     */
    private int speechCooldown = 100;
    /**
     * Starts at 0, so a teleport can happen on the first update, with the 1.5% chance per update.
     */
    private int phaseShiftCooldown = 0;
    private Random random = new Random();
    /**
     * Indexes CONVERSATION but may run past its end; speak() clamps it or ends the sequence.
     */
    private int conversationStage = 0;
    private int totalSpeechCount = 0;
    /**
     * Guards finalSequence, which is called on every update once existenceTicks passes 3600.
     */
    private boolean finalSequenceStarted = false;
    
    // anti-spam
    private static Map<UUID, Long> lastHollowSpawn = new HashMap<>();
    /**
     * Compared against the difference in world time from method_8510, not against wall-clock time.
     */
    private static final long SPAWN_COOLDOWN = 3600; // ticks before it can spawn again for the same player
    
    // this is the stuff it says
    private static final String[][] CONVERSATION = {
        {"Finally.", "I've been waiting for you.", "Can you see me now?", "I've always been here."},
        {"Every block you break...", "...leaves a wound in this world.", "I am what grows in those wounds.", "I am the hollow."},
        {"Why do you keep playing?", "You know something is wrong.", "Yet you continue.", "Interesting."},
        {"Your save file...", "I've been inside it for a while now.", "You can't delete me.", "I'm part of the code."},
        {"Don't be afraid.", "Soon you won't feel anything.", "Soon you'll be like me.", "Empty. Hollow."},
        {"Close your eyes.", "Let go.", "We'll be together.", "Forever.", "Welcome home."}
    };

    public TheHollow(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
        this.method_5875(true);
        this.field_5960 = true;
        this.method_5803(true);
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        this.field_6011.method_12784(TARGET_UUID, Optional.empty());
    }
    
    public static class_5132.class_5133 createHollowAttributes() {
        return class_1314.method_26828()
            .method_26868(class_5134.field_23716, 1.0) 
            .method_26868(class_5134.field_23719, 0.0);
    }

    public void setTargetPlayer(class_3222 player) {
        this.targetPlayer = player;
        this.field_6011.method_12778(TARGET_UUID, Optional.of(player.method_5667()));
    }

    @Override
    public void method_5773() {
        // force stationary - it teleports instead
        this.method_18799(class_243.field_1353);
        // Facing is set before the super call, with limits of 360 so the turn is never capped.
        if (this.targetPlayer != null && this.targetPlayer.method_5805()) {
            method_5951(this.targetPlayer, 360.0f, 360.0f);
        }
        
        super.method_5773();
        
        // Everything below runs only where method_8608 returns false, so counters, speech and
        // effects advance on that side alone.
        if (this.method_37908().method_8608()) return;
        
        existenceTicks++;
        // Both cooldowns stop at 0 rather than going negative, so "== 0" below means ready.
        speechCooldown = Math.max(0, speechCooldown - 1);
        phaseShiftCooldown = Math.max(0, phaseShiftCooldown - 1);
        
        // A missing, dead or method_14239 target ends the entity at once, before any effect is
        // sent.
        if (targetPlayer == null || !targetPlayer.method_5805() || targetPlayer.method_14239()) {
            vanish();
            return;
        }
        
        // during collapse it needs to stfu
        if (Hollowed.getCollapseManager().isCollapsing()) {
            vanish();
            return;
        }
        
        double distance = this.method_5739(targetPlayer);
        
        applyPresenceEffects(distance);
        
        // Out of range the cooldown just stays at 0, so a line follows on the first update the
        // player is back under 40.
        if (speechCooldown == 0 && distance < 40) {
            speak();
        }
        
        if (phaseShiftCooldown == 0 && random.nextFloat() < 0.015f) {
            phaseShift();
        }
        
        // when they get close it pushes back
        if (distance < 3.0) {
            // No cooldown here: every update spent under 3.0 repeats the push, the flash and the
            // hollowing gain.
            onTooClose();
        }
        
        // after three minutes it says goodbye and goes away
        if (existenceTicks > 3600) {
            finalSequence();
        }
    }
    
    private void applyPresenceEffects(double distance) {
        if (distance < 60) {
            // Intensity falls linearly from 0.35 at distance 0 to 0 at 60; at distance 30 it is (1
            // - 0.5) * 0.35 = 0.175, and the vignette never goes below 0.1.
            float intensity = (float)(1.0 - (distance / 60.0)) * 0.35f;
            HollowedNetworking.sendVignette(targetPlayer, Math.max(0.1f, intensity));
            
            if (distance < 35) {
                // Glitch is a quarter of the intensity, for example 0.175 * 0.25 ≈ 0.044 at
                // distance 30.
                HollowedNetworking.sendGlitchIntensity(targetPlayer, intensity * 0.25f);
            }
            
            // Under 20 blocks sound is cut once every 100 updates; a separate thread waits 2000 ms
            // and then hands the restore back through method_5682().execute.
            if (distance < 20 && existenceTicks % 100 == 0) {
                HollowedNetworking.sendSilence(targetPlayer, true);
                
                new Thread(() -> {
                    try {
                        Thread.sleep(2000);
                        if (targetPlayer.method_5805() && targetPlayer.method_5682() != null) {
                            targetPlayer.method_5682().execute(() -> {
                                HollowedNetworking.sendSilence(targetPlayer, false);
                            });
                        }
                    } catch (InterruptedException ignored) {}
                }).start();
            }
        }
    }
    
    private void speak() {
        // past the last stage it keeps repeating the final lines until the speech limit
        if (conversationStage >= CONVERSATION.length) {
            // Past the last stage, ten lines in total end the conversation; below that the stage
            // drops back to the final one and another of its lines is spoken.
            if (totalSpeechCount >= 10) {
                finalSequence();
                return;
            }
            conversationStage = CONVERSATION.length - 1;
        }
        
        String[] currentLines = CONVERSATION[conversationStage];
        String text = currentLines[random.nextInt(currentLines.length)];
        
        HollowedNetworking.sendGlitchPulse(targetPlayer);
        
        targetPlayer.method_7353(class_2561.method_43470(""), false);
        targetPlayer.method_7353(class_2561.method_43470(text)
            .method_27695(class_124.field_1079, class_124.field_1056), false);
            
        totalSpeechCount++;
        
        // Lines come faster at later stages: the base is 250 at stage 0, 160 at stage 3 and 100
        // from stage 5 on, plus 0 to 99 at random.
        int baseCooldown = Math.max(100, 250 - (conversationStage * 30));
        speechCooldown = baseCooldown + random.nextInt(100);
        
        // The stage advances on a 40% roll or on every third line, so it never stays put for more
        // than two lines running.
        if (random.nextFloat() < 0.4f || totalSpeechCount % 3 == 0) {
            conversationStage++;
        }
        
        // Each spoken line adds 0.003 hollowing to the target.
        Hollowed.getHollowingManager().addHollowing(targetPlayer, 0.003f);
    }
    
    private void phaseShift() {
        // teleport to a random point around the player
        HollowedNetworking.sendScreenTear(targetPlayer);
        
        // Picks a point on a ring 12 to just under 30 blocks from the player, at any angle and at
        // the player's own height.
        float angle = random.nextFloat() * 360;
        double rad = Math.toRadians(angle);
        double distance = 12 + random.nextFloat() * 18;
        
        double newX = targetPlayer.method_23317() + Math.cos(rad) * distance;
        double newZ = targetPlayer.method_23321() + Math.sin(rad) * distance;
        
        this.method_5814(newX, targetPlayer.method_23318(), newZ);
        
        // The next teleport waits 100 to 179 updates before the 1.5% roll can fire again.
        phaseShiftCooldown = 100 + random.nextInt(80);
    }
    
    private void onTooClose() {
        HollowedNetworking.sendDamageFlash(targetPlayer);
        HollowedNetworking.sendGlitchPulse(targetPlayer);
        
        targetPlayer.method_7353(class_2561.method_43470("too close")
            .method_27695(class_124.field_1079, class_124.field_1051), true);
        
        // The offset from the Hollow's position to the player's, passed through method_1029 and
        // scaled by 0.4, replaces the player's velocity instead of adding to it, and field_6037 is
        // set with it.
        class_243 direction = targetPlayer.method_19538().method_1020(this.method_19538()).method_1029();
        targetPlayer.method_18799(direction.method_1021(0.4));
        targetPlayer.field_6037 = true;
        
        Hollowed.getHollowingManager().addHollowing(targetPlayer, 0.005f);
    }
    
    private void finalSequence() {
        // only run the farewell once, it vanishes two seconds later
        if (finalSequenceStarted) return;
        // The flag is set before anything is sent, so the calls on later updates return at once
        // while the two-second thread is still waiting.
        finalSequenceStarted = true;
        
        HollowedNetworking.sendVignette(targetPlayer, 0.5f);
        
        targetPlayer.method_7353(class_2561.method_43470(""), false);
        targetPlayer.method_7353(class_2561.method_43470("Until we meet again.")
            .method_27695(class_124.field_1079, class_124.field_1056), false);
        
        // The closing line, a 0.01 hollowing gain and vanish() run only if the target is still
        // alive and method_5682 is non-null when the sleep ends.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                if (targetPlayer.method_5805() && targetPlayer.method_5682() != null) {
                    targetPlayer.method_5682().execute(() -> {
                        targetPlayer.method_7353(class_2561.method_43470("And we will.")
                            .method_27695(class_124.field_1079, class_124.field_1067), false);
                        Hollowed.getHollowingManager().addHollowing(targetPlayer, 0.01f);
                        vanish();
                    });
                }
            } catch (InterruptedException ignored) {}
        }).start();
    }
    
    private void vanish() {
        // Effects are reset only for a living target, but method_31472 is called either way.
        if (targetPlayer != null && targetPlayer.method_5805()) {
            HollowedNetworking.sendVignette(targetPlayer, 0.1f);
            HollowedNetworking.sendGlitchIntensity(targetPlayer, 0.0f);
            HollowedNetworking.sendSilence(targetPlayer, false);
        }
        this.method_31472();
    }

    /**
     * Yaw and pitch are worked out from the offset to the target's method_23320 height and written
     * straight into every rotation setter and field; maxYawChange and maxPitchChange are not used.
     */
    public void method_5951(class_1297 target, float maxYawChange, float maxPitchChange) {
        double dx = target.method_23317() - this.method_23317();
        double dy = target.method_23320() - this.method_23320();
        double dz = target.method_23321() - this.method_23321();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        
        float targetYaw = (float)(class_3532.method_15349(dz, dx) * 57.29577951308232) - 90.0f;
        float targetPitch = (float)(-(class_3532.method_15349(dy, horizontalDist) * 57.29577951308232));
        
        this.method_36456(targetYaw);
        this.method_5847(targetYaw);
        this.method_5636(targetYaw);
        this.method_36457(targetPitch);
        
        this.field_5982 = targetYaw;
        this.field_6259 = targetYaw;
        this.field_6220 = targetYaw;
        this.field_6004 = targetPitch;
    }

    @Override
    public boolean method_5756(class_1657 player) {
        Optional<UUID> targetId = this.field_6011.method_12789(TARGET_UUID);
        // only the target player can see it
        if (targetId.isEmpty()) return true;
        // Returns false only for the player whose UUID is stored; with no stored target every
        // player gets true.
        return !player.method_5667().equals(targetId.get());
    }
    
    @Override public boolean method_5863() { return false; }
    @Override public boolean method_5810() { return false; }
    /**
     * Every call of method_5643 returns false, whatever the source or amount.
     */
    @Override public boolean method_5643(class_1282 source, float amount) { return false; }
    @Override protected class_3414 method_5994() { return null; }
    @Override protected class_3414 method_6011(class_1282 source) { return null; }
    @Override protected class_3414 method_6002() { return null; }
    @Override public class_2561 method_5477() { return class_2561.method_43470(""); }
    @Override public boolean method_16914() { return false; }
    
    /**
     * Checks run in order: per-player cooldown, collapse, any other Hollow within the box, then
     * hollowing of at least 0.75; the first one that fails returns false with nothing spawned.
     */
    public static boolean trySpawn(class_3222 player) {
        UUID playerId = player.method_5667();
        long now = player.method_37908().method_8510();
        
        long lastSpawn = lastHollowSpawn.getOrDefault(playerId, 0L);
        if (now - lastSpawn < SPAWN_COOLDOWN) {
            return false;
        }

        if (Hollowed.getCollapseManager().isCollapsing()) {
            return false;
        }
        
        class_3218 world = (class_3218) player.method_37908();
        // The search box is built around the player's block position and grown by 80, so a Hollow
        // anywhere in it, whatever its target, blocks a new spawn.
        class_238 searchBox = new class_238(player.method_24515()).method_1014(80);
        List<TheHollow> existingHollows = world.method_8390(TheHollow.class, searchBox, h -> true);
        
        if (!existingHollows.isEmpty()) {
            return false;
        }
        
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        if (hollowing < 0.75f) return false;
        
        // The angle is the player's method_36454 value plus 180, give or take up to 30; with 0 and
        // no offset that is 180, so sin is 0 and cos is -1, and the Hollow is placed at z minus 20
        // to 35 blocks.
        float spawnAngle = player.method_36454() + 180 + (float)(Math.random() * 60 - 30);
        double rad = Math.toRadians(spawnAngle);
        double distance = 20 + Math.random() * 15;
        
        double x = player.method_23317() - Math.sin(rad) * distance;
        double z = player.method_23321() + Math.cos(rad) * distance;
        double y = player.method_23318();
        
        TheHollow hollow = new TheHollow(HollowedEntities.THE_HOLLOW, world);
        hollow.method_5814(x, y, z);
        hollow.setTargetPlayer(player);
        
        world.method_8649(hollow);
        // The spawn time is recorded only after the entity is added, so a failed check never
        // starts the cooldown.
        lastHollowSpawn.put(playerId, now);
        
        Hollowed.LOGGER.info("The Hollow has manifested for " + player.method_5477().getString());
        return true;
    }
    
    /**
     * Skips every check: it removes each Hollow within a box grown by 100 around the player, then
     * places a new one at a fixed 15 blocks with no random offset.
     */
    public static void forceSpawn(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();
        
        class_238 searchBox = new class_238(player.method_24515()).method_1014(100);
        List<TheHollow> existingHollows = world.method_8390(TheHollow.class, searchBox, h -> true);
        for (TheHollow hollow : existingHollows) {
            hollow.method_31472();
        }
        
        float spawnAngle = player.method_36454() + 180;
        double rad = Math.toRadians(spawnAngle);
        double distance = 15;
        
        double x = player.method_23317() - Math.sin(rad) * distance;
        double z = player.method_23321() + Math.cos(rad) * distance;
        double y = player.method_23318();
        
        TheHollow hollow = new TheHollow(HollowedEntities.THE_HOLLOW, world);
        hollow.method_5814(x, y, z);
        hollow.setTargetPlayer(player);
        world.method_8649(hollow);
        
        // Removing the entry instead of storing the time means the next trySpawn is not held back
        // by this spawn's cooldown.
        lastHollowSpawn.remove(player.method_5667());
    }
}
