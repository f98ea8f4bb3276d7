/*
 * Runs per-player stare events, in which a group of nearby mobs is turned to face the player. On
 * each call, tick either advances a player's running StareEvent through tickStare or, once the
 * cooldown has passed and hollowing is at least 0.15, rolls a chance to start one. startStare
 * picks a random subset of qualifying mobs and stores it in activeStares; each later call,
 * forceLookAt turns every kept mob toward the player until the mobs run out or the duration
 * passes. endStare then calls method_5977(false) on live mobs, stamps lastStareEnd for the
 * cooldown, lifts silence and vignette, and adds hollowing.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class StareController {

    // ── State ────────────────────────────────────────────────────────────
    private Map<UUID, StareEvent> activeStares = new HashMap<>();
    /**
     * Holds the method_8510 time at which each player's last stare ended. A player with no entry
     * defaults to 0, so they are blocked only while the current time is below STARE_COOLDOWN.
     */
    private Map<UUID, Long> lastStareEnd = new HashMap<>();
    private Random random = new Random();

    private static final long STARE_COOLDOWN = 1200L; // ticks between stares
    /**
     * startStare scales both bounds by hollowing, while forceTrigger uses a fixed 3.0 minimum
     * instead of STARE_RANGE_MIN.
     */
    private static final double STARE_RANGE_MIN = 8.0;
    private static final double STARE_RANGE_MAX = 128.0;

    // ── Event class ──────────────────────────────────────────────────────
    private static class StareEvent {
        /**
         * tickStare removes mobs from this list as they drop out, and the stare ends once the list
         * is empty.
         */
        List<class_1308> staringMobs = new ArrayList<>();
        int duration;
        int ticksActive = 0;
        /**
         * Decided once, when the stare starts. silenceStarted then records that silence was
         * actually sent, so that endStare knows to lift it.
         */
        boolean silenceTriggered = false;
        int silenceDelay; // ticks before silence starts
        boolean silenceStarted = false;

        StareEvent(int duration, int silenceDelay) {
            this.duration = duration;
            this.silenceDelay = silenceDelay;
        }
    }

    public void tick(MinecraftServer server) {
        if (!Hollowed.getConfig().stareEnabled) return;
        // The same clock is read again in endStare when it stores the end time, so the cooldown
        // subtraction compares like with like.
        long currentTime = server.method_30002().method_8510();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);

            // A player with a running stare is only advanced, never rolled again, so two stares
            // cannot overlap for one player.
            if (activeStares.containsKey(uuid)) {
                tickStare(player, activeStares.get(uuid), server);
                continue;
            }

            long lastEnd = lastStareEnd.getOrDefault(uuid, 0L);
            if (currentTime - lastEnd < STARE_COOLDOWN) continue;
            if (hollowing < 0.15f) continue;

            if (shouldTriggerStare(hollowing)) {
                startStare(player, hollowing);
            }
        }
    }

    private boolean shouldTriggerStare(float hollowing) {
        // The chance per call is linear in hollowing: 0.0005 at 0.5 and 0.001 at 1.0.
        float chance = hollowing * 0.001f;
        return random.nextFloat() < chance;
    }

    private void startStare(class_3222 player, float hollowing) {
        class_3218 world = (class_3218) player.method_37908();

        // At hollowing 0.5, range is 128 * 0.75 = 96 and minRange is 8 * 0.75 = 6. At 1.0 they are
        // 128 and 4, so the band widens at both ends as hollowing grows.
        double range = STARE_RANGE_MAX * (0.5 + hollowing * 0.5);
        double minRange = STARE_RANGE_MIN * (1.0 - hollowing * 0.5);

        // The box, grown by range around the player's block position, is only a coarse search. The
        // predicate then keeps only mobs whose method_5739 distance lies between minRange and
        // range and that pass canStare.
        List<class_1308> nearbyMobs = world.method_8390(
            class_1308.class,
            new class_238(player.method_24515()).method_1014(range),
            mob -> {
                double dist = mob.method_5739(player);
                // Accept mobs from minRange to max — more coverage at high hollowing
                return dist >= minRange && dist <= range && canStare(mob);
            }
        );

        if (nearbyMobs.isEmpty()) return;

        // At hollowing 0.5, minMobs = 2 + 2 = 4 and maxMobs = 5 + 7 = 12, so the target count is 4
        // to 12.
        int minMobs = 2 + (int)(hollowing * 5);
        int maxMobs = 5 + (int)(hollowing * 15);
        if (nearbyMobs.size() < minMobs && nearbyMobs.isEmpty()) return;

        // The target is capped by the number of mobs found, so finding fewer than minMobs still
        // starts a stare that uses all of them.
        int count = Math.min(nearbyMobs.size(), minMobs + random.nextInt(maxMobs - minMobs + 1));
        Collections.shuffle(nearbyMobs);
        // Shuffling before taking the leading count makes the choice random.
        List<class_1308> selectedMobs = new ArrayList<>(nearbyMobs.subList(0, Math.min(count, nearbyMobs.size())));

        // At hollowing 0.5, the base is 400 + 200 = 600, and nextInt(300) adds 0 to 299, giving
        // 600 to 899 steps of ticksActive.
        int baseDuration = 400 + (int)(hollowing * 400);
        int duration = baseDuration + random.nextInt(300);

        // Silence starts after a short delay (40-120 ticks / 2-6 seconds after stare begins)
        int silenceDelay = 40 + random.nextInt(80);

        StareEvent event = new StareEvent(duration, silenceDelay);
        event.staringMobs.addAll(selectedMobs);
        // Silence needs hollowing of at least 0.25, and then succeeds with chance 0.3 + 0.4 *
        // hollowing; at 0.5 that is 0.5.
        event.silenceTriggered = hollowing >= 0.25f && random.nextFloat() < (0.3f + hollowing * 0.4f);

        activeStares.put(player.method_5667(), event);

        // The vignette strength grows from 0.2 at no hollowing to 0.4 at 1.0. endStare later sends
        // 0.05.
        HollowedNetworking.sendVignette(player, 0.2f + hollowing * 0.2f);
    }

    /**
     * Runs once per tick call while the player has an entry in activeStares. It prunes and turns
     * the mobs, starts delayed silence, then decides whether the stare is over.
     */
    private void tickStare(class_3222 player, StareEvent event, MinecraftServer server) {
        event.ticksActive++;

        Iterator<class_1308> iterator = event.staringMobs.iterator();
        while (iterator.hasNext()) {
            class_1308 mob = iterator.next();
            // A mob is dropped if method_5805 is false or if it is more than 148 from the player.
            // 148 is 20 above STARE_RANGE_MAX, so a kept mob may drift a little before it is lost.
            if (!mob.method_5805() || mob.method_5739(player) > 148.0) {
                // Give AI back to mobs that drop out of the stare
                if (mob.method_5805()) {
                    mob.method_5977(false);
                }
                // Removing through the iterator avoids a concurrent modification error while the
                // loop is walking the list.
                iterator.remove();
                continue;
            }

            forceLookAt(mob, player);
        }

        // Silence kicks in after delay
        if (event.silenceTriggered && !event.silenceStarted && event.ticksActive >= event.silenceDelay) {
            HollowedNetworking.sendSilence(player, true);
            event.silenceStarted = true; // don't resend
        }

        // The stare ends at whichever comes first: every mob has dropped out, or ticksActive
        // reaches duration.
        if (event.staringMobs.isEmpty() || event.ticksActive >= event.duration) {
            endStare(player, event, server);
        }
    }

    // ── Hard-lock mob head rotation each tick ─────────────────────────
    private void forceLookAt(class_1308 mob, class_3222 target) {
        // This runs on every tick for every kept mob, so the navigation call and the zeroed
        // horizontal velocity, which keeps the y part of method_18798, are applied again each
        // time.
        mob.method_5942().method_6340();

        mob.method_18800(0, mob.method_18798().field_1351, 0);

        double dx = target.method_23317() - mob.method_23317();
        double dy = target.method_23320() - mob.method_23320(); // eye to eye
        double dz = target.method_23321() - mob.method_23321();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        // For a player straight along +z (dx = 0, dz = 1), atan2 gives 90 degrees and the yaw is
        // 90 - 90 = 0.
        float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        // Pitch is negated, so a player above the mob gives a negative value. For example, dy
        // equal to horizontalDist gives -45.
        float pitch = (float)-(Math.atan2(dy, horizontalDist) * (180.0 / Math.PI));

        mob.method_36456(yaw);
        mob.method_5847(yaw);
        mob.method_5636(yaw);
        mob.method_36457(pitch);

        // Previous-tick rotations too, so there is no interpolation
        mob.field_5982 = yaw;
        mob.field_6259 = yaw;
        mob.field_6220 = yaw;
        mob.field_6004 = pitch;

        // This is set again on every tick. endStare and the drop-out branch in tickStare call it
        // with false for mobs that are still live.
        mob.method_5977(true);
    }

    /**
     * Every stare ends here, so this is the only place that stamps lastStareEnd and starts the
     * cooldown.
     */
    private void endStare(class_3222 player, StareEvent event, MinecraftServer server) {
        for (class_1308 mob : event.staringMobs) {
            if (mob.method_5805()) {
                mob.method_5977(false);
            }
        }

        activeStares.remove(player.method_5667());
        // The stamp is taken after the entry is removed, so the next tick sends this player to the
        // cooldown check rather than to tickStare.
        lastStareEnd.put(player.method_5667(), server.method_30002().method_8510());

        if (event.silenceStarted) {
            HollowedNetworking.sendSilence(player, false);
        }
        HollowedNetworking.sendVignette(player, 0.05f);

        Hollowed.getHollowingManager().addHollowing(player, 0.015f);

        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        // The chance uses the hollowing read after the 0.015 addition. At a reading of 0.5 it is
        // 0.15 + 0.075 = 0.225.
        if (random.nextFloat() < 0.15f + hollowing * 0.15f) {
            String[] messages = {
                "...", "They saw you.", "Why were they looking?",
                "Don't turn around.", "They're still watching."
            };
            Hollowed.getAnomalyMessages().scheduleMessage(player, messages[random.nextInt(messages.length)], 40);
        }
    }

    private boolean canStare(class_1308 mob) {
        // Substring match on the lowercased name, so any name containing one of these fragments
        // qualifies. A mob whose AI is already off is left alone, since endStare turns it back on.
        if (mob.method_5987()) return false;
        // Matching is done with contains, so some fragments overlap; for example, "pig" already
        // matches any name containing "piglin".
        String name = mob.method_5864().method_5882().toLowerCase();
        return name.contains("zombie") || name.contains("skeleton") || name.contains("creeper") ||
               name.contains("villager") || name.contains("pillager") || name.contains("vindicator") ||
               name.contains("evoker") || name.contains("witch") || name.contains("cow") ||
               name.contains("sheep") || name.contains("pig") || name.contains("chicken") ||
               name.contains("wolf") || name.contains("cat") || name.contains("fox") ||
               name.contains("rabbit") || name.contains("horse") || name.contains("donkey") ||
               name.contains("llama") || name.contains("spider") || name.contains("enderman") ||
               name.contains("blaze") || name.contains("ghast") || name.contains("piglin") ||
               name.contains("hoglin") || name.contains("goat") || name.contains("axolotl") ||
               name.contains("bee") || name.contains("iron_golem") || name.contains("snow_golem") ||
               name.contains("drowned") || name.contains("husk") || name.contains("stray") ||
               name.contains("phantom") || name.contains("warden");
    }

    /**
     * Ends the player's stare, if one is running: when they leave, or before a forced stare
     * replaces it.
     */
    public void endStare(class_3222 player) {
        StareEvent event = activeStares.get(player.method_5667());
        // The server is taken from the player, so this works from callers that hold no server
        // reference.
        if (event != null) endStare(player, event, player.method_5682());
    }

    public boolean isBeingStared(class_3222 player) {
        return activeStares.containsKey(player.method_5667());
    }

    /**
     * Returns a read-only view of the live list, so it shows later removals made by tickStare. It
     * returns an empty list when the player has no stare.
     */
    public List<class_1308> getStaringMobs(class_3222 player) {
        StareEvent event = activeStares.get(player.method_5667());
        return event != null
            ? Collections.unmodifiableList(event.staringMobs)
            : Collections.emptyList();
    }

    /**
     * Forces a stare event immediately.
     * Finds nearby mobs within max range and stares without checking cooldowns or chance.
     */
    public void forceTrigger(class_3222 player) {
        // Ending the old stare first releases its mobs and stamps the cooldown before the new
        // event replaces the map entry.
        endStare(player);
        class_3218 world = (class_3218) player.method_37908();

        List<class_1308> nearbyMobs = world.method_8390(
            class_1308.class,
            new class_238(player.method_24515()).method_1014(STARE_RANGE_MAX),
            mob -> {
                double dist = mob.method_5739(player);
                // The minimum distance is a fixed 3.0, the range is the full maximum, and the
                // count is not capped, so every qualifying mob is used.
                return dist >= 3.0 && dist <= STARE_RANGE_MAX && canStare(mob);
            }
        );

        if (nearbyMobs.isEmpty()) {
            Hollowed.LOGGER.info("No mobs found for stare trigger");
            return;
        }

        // Use all nearby mobs
        int count = nearbyMobs.size();
        // The duration is 600 to 999 steps of ticksActive, with no dependence on hollowing.
        int duration = 600 + random.nextInt(400);
        // Silence is sent now, so it is marked started and endStare lifts it however soon the
        // stare ends.
        int silenceDelay = 30; // short delay

        StareEvent event = new StareEvent(duration, silenceDelay);
        event.staringMobs.addAll(nearbyMobs);
        event.silenceTriggered = true; // force silence
        event.silenceStarted = true;

        activeStares.put(player.method_5667(), event);

        HollowedNetworking.sendSilence(player, true);
        HollowedNetworking.sendVignette(player, 0.5f);

        Hollowed.LOGGER.info("Stare triggered with " + count + " mobs");
    }
}
