/*
 * Drives one scripted game session per anomaly and checks the printed log: block changes, packets,
 * sounds, chat and action bar lines, entity listings and slot changes. run splits the session log
 * into lines and removes the breath and hollowing packets that recur every 20 ticks, so that
 * checks on adjacent lines such as out.get(at + 1) see the anomaly's own lines in sequence.
 * numbers, starting, find, facing and horizontal are shared with AnomalyRulesTest to read
 * coordinates and locate lines. Positions are measured from the player's start at (0.5, -60, 0.5).
 */
package com.dormevo.hollowed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each /hollowed trigger anomaly, and SoundController's ambient sounds, through the start. */
class AnomalyTriggerTest {
    /**
     * An optional minus sign, digits, an optional fraction and an optional exponent, so a value
     * printed as 1.0E-4 is read as one number, while a dotted name such as block.stone.step gives
     * none.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?(E-?\\d+)?");

    @TempDir
    Path gameDir;

    /** The printed lines, without the ones that come every 20 ticks. */
    static List<String> run(Path gameDir, String... lines) throws Exception {
        List<String> out = new ArrayList<>(Arrays.asList(Session.run(gameDir, lines).split("\\R")));
        // These packets would otherwise fall between lines that the tests expect to be next to
        // each other.
        out.removeIf(l -> l.startsWith("[packet] hollowed:breath") || l.startsWith("[packet] hollowed:hollowing"));
        return out;
    }

    /** The numbers in a line, in order. */
    static double[] numbers(String line) {
        Matcher m = NUMBER.matcher(line);
        List<Double> found = new ArrayList<>();
        while (m.find()) {
            // For example "[sound] hollowed:heartbeat at 0.5, -60.0, 0.5" gives {0.5, -60.0, 0.5};
            // the commas are never part of a match.
            found.add(Double.parseDouble(m.group()));
        }
        return found.stream().mapToDouble(Double::doubleValue).toArray();
    }

    static List<String> starting(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).toList();
    }

    /** Whether yaw (degrees) faces from (x, z) toward (tx, tz), as the mod computes it. */
    static boolean facing(double yaw, double x, double z, double tx, double tz) {
        // atan2 measures the angle from +x toward +z, and subtracting 90 turns it into a yaw where
        // 0 faces +z. From (0.5, 0.5) toward (0.5, 10.5) the angle is 90, so the wanted yaw is 0.
        double want = Math.toDegrees(Math.atan2(tz - z, tx - x)) - 90;
        // IEEEremainder wraps the difference into -180 to 180, so a yaw of 359.9 matches a wanted
        // -0.1; the tolerance is 0.2 degrees.
        return Math.abs(Math.IEEEremainder(yaw - want, 360)) < 0.2;
    }

    /** The index of the first line from start on that starts with prefix, or -1. */
    static int find(List<String> out, int start, String prefix) {
        // A start of -1, which find itself returns on no match, is clamped to 0, so the search
        // then runs from the top.
        for (int i = Math.max(start, 0); i < out.size(); i++) {
            if (out.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    static double horizontal(double[] at, double x, double z) {
        // Only x (index 0) and z (index 2) count; the height at index 1 is ignored.
        return Math.hypot(at[0] - x, at[2] - z);
    }

    @Test
    void stareStopsTheMobsFacingThePlayerUntilItEnds() throws Exception {
        // Three listings: while the stare holds, after the player moves to (10, -10), and 1000
        // ticks later. The checks take each listing to print the three mobs in the same order, so
        // get(i), get(i + 3) and get(i + 6) are one mob at the three times.
        List<String> out = run(gameDir, "/hollowed trigger stare", "tick 3", "entities",
                "tp 10 -60 -10", "tick 3", "entities", "tick 1000", "entities");
        assertTrue(out.contains("INFO hollowed - Stare triggered with 3 mobs"));
        assertTrue(out.contains("[packet] hollowed:silence true") && out.contains("[packet] hollowed:vignette 0.5"));
        assertTrue(out.contains("[sound] hollowed:heartbeat at 0.5, -60.0, 0.5"));
        List<String> seen = starting(out, "[entity] minecraft:");
        assertEquals(9, seen.size());
        for (int i = 0; i < 3; i++) {
            double[] before = numbers(seen.get(i));
            double[] after = numbers(seen.get(i + 3));
            assertTrue(seen.get(i).endsWith(", ai off") && seen.get(i + 3).endsWith(", ai off"));
            assertTrue(facing(before[3], before[0], before[2], 0.5, 0.5));
            // The frozen mob keeps its x and z but turns to face the player's new place; in the
            // third listing its AI is back on.
            assertEquals(before[0], after[0]);
            assertEquals(before[2], after[2]);
            assertTrue(facing(after[3], after[0], after[2], 10, -10));
            assertFalse(seen.get(i + 6).endsWith(", ai off"));
        }
        int end = out.indexOf("[packet] hollowed:silence false");
        // The stare ends with silence off, followed at once by the vignette dropping to 0.05.
        assertTrue(end > 0 && out.get(end + 1).equals("[packet] hollowed:vignette 0.05"));
    }

    @Test
    void absenceTakesALightThenABlockThenFromTheHotbarByStage() throws Exception {
        // Hollowing is 0.41 for the 150 triggers, then 0.61 and 0.96 for one trigger each, so the
        // stages come in order: the torch, then a block, then a hotbar slot, then the last stage.
        List<String> lines = new ArrayList<>(List.of("/hollowed hollowing add 0.41"));
        for (int i = 0; i < 150; i++) {
            lines.addAll(List.of("/hollowed trigger absence", "tick 1"));
        }
        lines.addAll(List.of("/hollowed hollowing add 0.2", "/hollowed trigger absence", "tick 1",
                "/hollowed hollowing add 0.35", "/hollowed trigger absence", "tick 1", "wait 1.2"));
        List<String> out = run(gameDir, lines.toArray(String[]::new));
        int torch = out.indexOf("[block] 2, -60, 2: minecraft:torch -> minecraft:air");
        int chest = out.indexOf("[block] -3, -60, 0: minecraft:chest -> minecraft:air");
        int jukebox = out.indexOf("[block] -3, -60, 3: minecraft:jukebox -> minecraft:air");
        // Whichever of the chest or the jukebox went first marks the block stage; if one is
        // missing (-1), the other is used.
        int block = chest < 0 ? jukebox : jukebox < 0 ? chest : Math.min(chest, jukebox);
        int hotbar = find(out, 0, "[chat] [HOLLOWED] Added 0.2.");
        int held = find(out, 0, "[chat] [HOLLOWED] Added 0.35.");
        assertTrue(torch > 0 && block > torch && hotbar > block && held > hotbar);
        // Each taking shows as silence on, then vignette 0.4 on the very next line, then an action
        // bar message.
        for (int at : new int[] {torch, block, hotbar, held}) {
            at = find(out, at, "[packet] hollowed:silence true");
            assertEquals("[packet] hollowed:vignette 0.4", out.get(at + 1));
            assertTrue(out.get(at + 2).startsWith("[actionbar] "));
        }
        assertTrue(starting(out.subList(0, hotbar), "[slot]").isEmpty());
        assertTrue(out.get(find(out, hotbar, "[slot]")).matches("\\[slot\\] [0-8]: .*"));
        assertTrue(out.get(find(out, held, "[actionbar]")).matches("\\[actionbar\\] [A-Z .]+"));
        // The iron sword in slot 0 goes some time from the hotbar stage on.
        assertTrue(out.subList(hotbar, out.size()).contains("[slot] 0: 1 minecraft:iron_sword -> empty"));
        // Every taking is matched by one silence off and one vignette 0.1; the closing 1.2-second
        // wait lets the last taking end.
        int taken = Collections.frequency(out, "[packet] hollowed:silence true");
        assertEquals(taken, Collections.frequency(out, "[packet] hollowed:silence false"));
        assertEquals(taken, Collections.frequency(out, "[packet] hollowed:vignette 0.1"));
    }

    @Test
    void watcherAppearsFarBehindFacingThePlayerAndGoesWhenLeftFarBehind() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger watcher", "tick 1", "entities", "tp 0.5 -60 300", "tick 1");
        double[] at = numbers(starting(out, "[entity] hollowed:watcher").get(0));
        double distance = horizontal(at, 0.5, 0.5);
        assertTrue(distance > 12.5 && distance < 27.5 || distance > 37.5 && distance < 62.5, "distance " + distance);
        // Behind means toward -z by at least half the distance, which is within 60 degrees of
        // straight back: at 20 blocks away, z must be below 0.5 - 10 = -9.5.
        assertTrue(at[2] < 0.5 - 0.5 * distance, "behind the player");
        assertTrue(facing(at[3], at[0], at[2], 0.5, 0.5));
        int teleport = out.indexOf("[teleport] 0.5, -60.0, 300.0");
        // With the player 300 blocks away, the watcher's removal line appears.
        assertTrue(out.subList(teleport, out.size()).stream().anyMatch(l -> l.startsWith("[entity-] hollowed:watcher")));
    }

    @Test
    void closeWatcherAppearsNearerAndTimesOut() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger watcherclose", "tick 1", "entities", "tick 1600");
        double[] at = numbers(starting(out, "[entity] hollowed:watcher").get(0));
        double distance = horizontal(at, 0.5, 0.5);
        // Unlike the far watcher, the close one may only be in the nearer band, and it is removed
        // within 1600 ticks.
        assertTrue(distance > 12.5 && distance < 27.5, "distance " + distance);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[entity-] hollowed:watcher")));
    }

    @Test
    void silenceGoesOnThenOffAfterItsSeconds() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger silence 1", "tick 10", "wait 1.3");
        int on = out.indexOf("[packet] hollowed:silence true");
        assertTrue(on >= 0 && out.indexOf("[packet] hollowed:silence false") > on);
    }

    @Test
    void messageLineComesLater() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger message it knows", "tick 20");
        assertTrue(out.indexOf("[chat] it knows") > out.indexOf("[chat] [HOLLOWED] Message scheduled: \"it knows\""));
    }

    @Test
    void distanceCountsDownFromItsStart() throws Exception {
        // Hollowing is raised to 0.5 first, because below half the distance anomaly waits.
        List<String> out = run(gameDir, "/hollowed hollowing add 0.5", "/hollowed trigger distance", "tick 80");
        List<String> bar = starting(out, "[actionbar] ").stream()
                .filter(l -> l.endsWith(" blocks away.") || l.matches(".*(It stopped|Waiting|Listening|\\.\\.)\\.")).toList();
        // The countdown's first line gives a start of 80 to 149 blocks, and at least one more
        // countdown or ending line follows within 80 ticks.
        double start = numbers(bar.get(0))[0];
        assertTrue(bar.get(0).endsWith(" blocks away.") && start >= 80 && start <= 149);
        assertTrue(bar.size() >= 2);
    }

    @Test
    void ghostChatSaysALineAndRaisesHollowing() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger ghostchat", "/hollowed hollowing get");
        int done = out.indexOf("[chat] [HOLLOWED] Ghost chat triggered!");
        // The line just before the confirmation is the ghost line, a chat without the [HOLLOWED]
        // tag; hollowing goes from 0 to 0.015.
        assertTrue(done > 0 && out.get(done - 1).matches("\\[chat\\] .+") && !out.get(done - 1).contains("[HOLLOWED]"));
        assertTrue(out.contains("[chat] [HOLLOWED] Current hollowing: 0.0150"));
    }

    @Test
    void timeGlitchChangesTheTimeOfDayThenPutsItBack() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger timeglitch", "tick 160", "wait 2.2");
        List<String> time = starting(out, "[time] time of day set to ");
        assertEquals(2, time.size());
        long glitch = (long) numbers(time.get(0))[0];
        long back = (long) numbers(time.get(1))[0];
        // The first time line is the glitch and the second the restore. The glitch is 18000, 6000,
        // or 6000 ahead of or behind the restored time, clamped at 0: with the time restored to
        // 1000, either 7000 or 0 passes.
        assertTrue(glitch == 18000 || glitch == 6000 || glitch == back + 6000 || glitch == Math.max(0, back - 6000));
        // Vignette 0.5 comes directly before silence on, and on the way out vignette 0.1 comes
        // directly before silence off.
        int on = out.indexOf("[packet] hollowed:vignette 0.5");
        assertEquals("[packet] hollowed:silence true", out.get(on + 1));
        int off = out.indexOf("[packet] hollowed:vignette 0.1");
        assertTrue(off > on && out.get(off + 1).equals("[packet] hollowed:silence false"));
    }

    @Test
    void footstepsSoundFromOnePointBehindThePlayer() throws Exception {
        List<String> out = run(gameDir, "look 0 0", "/hollowed trigger footsteps", "wait 1.6");
        List<String> steps = starting(out, "[sound] minecraft:block.stone.step at ");
        // Within 1.6 seconds one to four step sounds play, all printed alike, so they come from
        // one point.
        assertTrue(steps.size() >= 1 && steps.size() <= 4);
        double[] at = numbers(steps.get(0));
        double distance = horizontal(at, 0.5, 0.5);
        // That point is 4 to 10 blocks (0.1 slack) from the player, behind at z below 0.5 while
        // facing yaw 0, and at the player's height of -60.
        assertTrue(distance > 3.9 && distance < 10.1 && at[2] < 0.5 && at[1] == -60.0, steps.get(0));
        assertTrue(steps.stream().allMatch(steps.get(0)::equals));
    }

    @Test
    void corruptionRenamesStacksThenPutsTheirNamesBack() throws Exception {
        // The first tick shows the inventory as it was, before the renames.
        List<String> out = run(gameDir, "tick 1", "/hollowed trigger corruption", "tick 1", "screen inventory", "wait 10.5");
        assertTrue(out.contains("[packet] hollowed:distortion 0.3 40"));
        List<String> slots = starting(out, "[slot] ");
        // The slot lines are the renames followed by the restorations in the same order, one to
        // three of each, so renamed is half their count.
        int renamed = slots.size() / 2;
        assertTrue(renamed >= 1 && renamed <= 3 && slots.size() == 2 * renamed, slots.toString());
        for (int i = 0; i < renamed; i++) {
            String[] change = slots.get(i).split(" -> ");
            // A rename keeps the stack's text and adds a space and a quoted part, so "1
            // minecraft:iron_sword" must become text starting "1 minecraft:iron_sword \"".
            assertTrue(change[1].startsWith(change[0].substring(change[0].indexOf(": ") + 2) + " \""));
            assertTrue(starting(out, "[inventory] ").get(0).contains(change[1]));
            String[] back = slots.get(renamed + i).split(" -> ");
            // The matching later line turns the renamed text back into the original.
            assertEquals(change[1], back[0].substring(back[0].indexOf(": ") + 2));
            assertEquals(change[0].substring(change[0].indexOf(": ") + 2), back[1]);
        }
    }

    @Test
    void falsePresenceSendsAPositionOffToOneSide() throws Exception {
        List<String> out = run(gameDir, "look 0 0", "/hollowed trigger falsepresence");
        double[] p = numbers(starting(out, "[packet] hollowed:false_presence ").get(0));
        // With yaw 0 the player faces +z, and the z offset is cos 70° times the distance, so the
        // point lies 70 degrees off the facing direction. At 20 blocks, z is 6.84 ahead and x is
        // 18.79 to one side; the fourth number must be 20.
        double distance = Math.hypot(p[0] - 0.5, p[2] - 0.5);
        assertTrue(distance >= 15 && distance <= 25, "distance " + distance);
        assertEquals(Math.cos(Math.toRadians(70)) * distance, p[2] - 0.5, 1e-6);
        assertEquals(-60.0, p[1]);
        assertEquals(20.0, p[3]);
    }

    @Test
    void fakeDamageSoundsAndFlashes() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger fakedamage");
        int hurt = out.indexOf("[sound] minecraft:entity.player.hurt at 0.5, -60.0, 0.5");
        // The damage flash packet comes directly after the hurt sound at the player's position.
        assertTrue(hurt > 0 && out.get(hurt + 1).equals("[packet] hollowed:damage_flash"));
    }

    @Test
    void blockSwapSwapsTheLookedAtBlockThenPutsItBack() throws Exception {
        // Triggered twice: the block already swapped keeps its first record, so grass comes back.
        List<String> out = run(gameDir, "look 0 60", "/hollowed trigger blockswap", "/hollowed trigger blockswap", "tick 100");
        // Pitch 60 aims down at the grass block at (0, -61, 1). The distortion packet comes
        // directly after the swap, and the grass returns within the 100 ticks.
        int swap = out.indexOf("[block] 0, -61, 1: minecraft:grass_block -> minecraft:mycelium");
        assertTrue(swap > 0 && out.get(swap + 1).equals("[packet] hollowed:distortion 0.2 20"));
        assertTrue(out.indexOf("[block] 0, -61, 1: minecraft:mycelium -> minecraft:grass_block") > swap);
    }

    @Test
    void hotbarShuffleRearrangesTheSameStacks() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger hotbarshuffle", "tick 20", "wait 1.2");
        assertTrue(out.contains("[packet] hollowed:distortion 0.25 30"));
        int on = out.indexOf("[packet] hollowed:silence true");
        assertTrue(on > 0 && out.indexOf("[packet] hollowed:silence false") > on);
        List<String> was = new ArrayList<>();
        List<String> now = new ArrayList<>();
        for (String slot : starting(out, "[slot] ")) {
            assertTrue(slot.matches("\\[slot\\] [0-8]: .*"));
            was.add(slot.substring(slot.indexOf(": ") + 2, slot.indexOf(" -> ")));
            now.add(slot.substring(slot.indexOf(" -> ") + 4));
        }
        // Sorting both the before and after texts and comparing them shows that the shuffle only
        // reorders stacks, with none gained, lost or changed.
        Collections.sort(was);
        Collections.sort(now);
        assertEquals(was, now);
        assertTrue(List.of("[chat] Wrong order.", "[chat] Mixed up.", "[chat] Not where you left them.",
                "[chat] Rearranged.").stream().anyMatch(out::contains));
    }

    @Test
    void wrongSoundPlaysACreepySoundNearby() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger wrongsound");
        // The sound is the line just before the confirmation. It must be 5 to 20 blocks away
        // horizontally (0.1 slack) and within about 3 blocks of the player's height.
        String sound = out.get(out.indexOf("[chat] [HOLLOWED] Wrong sound triggered!") - 1);
        assertTrue(sound.matches("\\[sound\\] minecraft:(entity|block|ambient)\\.[a-z_.]+ at .*"), sound);
        double[] at = numbers(sound.substring(sound.indexOf(" at ")));
        double distance = horizontal(at, 0.5, 0.5);
        assertTrue(distance > 4.9 && distance < 20.1 && Math.abs(at[1] + 60) <= 3.05, sound);
    }

    @Test
    void nameChangeSaysTwoLinesThreeSecondsApart() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger namechange", "tick 40", "wait 3.3");
        // fake indexes the line just before the confirmation, which must be a chat of the form
        // "<CAPITALS> help me"; the denial line comes later.
        int fake = out.indexOf("[chat] [HOLLOWED] Name change triggered!") - 1;
        assertTrue(out.get(fake).matches("\\[chat\\] <[A-Z]+> help me"));
        assertTrue(out.indexOf("[chat] * hollow_dev never said that.") > fake);
    }

    @Test
    void allRunsItsTriggersInOrderOverTheSeconds() throws Exception {
        List<String> out = run(gameDir, "/hollowed trigger all", "wait 17.5");
        int at = 0;
        for (String done : List.of("Triggering ALL anomalies...", "Stare triggered!", "Absence triggered!",
                "Watcher spawned (far)!", "Ghost chat triggered!", "Fake footsteps triggered!", "Fake damage triggered!",
                "Distance tracking started!", "Time glitch triggered!", "All anomalies triggered!")) {
            int next = out.indexOf("[chat] [HOLLOWED] " + done);
            assertTrue(next > at, done);
            at = next;
        }
    }

    @Test
    void soundControllerPlaysAmbientAndFalseSoundsPastItsThresholds() throws Exception {
        // Silence drops what the client plays: the jukebox goes first (MusicDiscCorruption silences near it),
        // and the stare and absence, which silence too, are off.
        Session.config(gameDir, "{\"stareEnabled\": false, \"absenceEnabled\": false}");
        // Over 2700 ticks at hollowing 0.5, an ambient drone or whisper must play at the player
        // and a false step or breath 3 to 8 blocks behind (z below 0.5); findFirst().get() throws
        // if none played.
        List<String> out = run(gameDir, "break -3 -60 3", "/hollowed hollowing add 0.5", "look 0 0", "tick 2700");
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[sound\\] hollowed:ambient_(drone|whisper) at 0.5, -60.0, 0.5")));
        String step = out.stream().filter(l -> l.matches("\\[sound\\] hollowed:false_(step|breath) at .*")).findFirst().get();
        double[] at = numbers(step.substring(step.indexOf(" at ")));
        double distance = horizontal(at, 0.5, 0.5);
        assertTrue(distance > 2.9 && distance < 8.1 && at[2] < 0.5, step);
    }
}
