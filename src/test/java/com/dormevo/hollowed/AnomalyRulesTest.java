/*
 * Runs scripted game sessions through AnomalyTriggerTest's run helper and checks the printed log
 * lines for the conditions under which each anomaly picks its targets, holds back or ends. Each
 * test hands a list of script lines (commands, ticks, looks, teleports, entity listings) to a
 * JUnit temporary game directory, then searches the output with starting and find and reads
 * coordinates with numbers. Server-side actions that have no script command, such as a player
 * leaving or slots being moved, are built with Session.task and spliced into the script as a line.
 * Random outcomes are covered by retrying in separate subdirectories or by repeating a trigger
 * many times.
 */
package com.dormevo.hollowed;

import static com.dormevo.hollowed.AnomalyTriggerTest.find;
import static com.dormevo.hollowed.AnomalyTriggerTest.numbers;
import static com.dormevo.hollowed.AnomalyTriggerTest.run;
import static com.dormevo.hollowed.AnomalyTriggerTest.starting;
import static com.dormevo.hollowed.SystemsTest.seq;
import static com.dormevo.hollowed.SystemsTest.times;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the anomalies rest on: what each picks, when it holds back, when it ends. */
class AnomalyRulesTest {
    @TempDir
    Path gameDir;

    /**
     * Parses each watcher line of an entity listing into its numbers; the tests read index 0 as x
     * and index 2 as z.
     */
    private static List<double[]> watchers(List<String> out) {
        return starting(out, "[entity] hollowed:watcher").stream().map(AnomalyTriggerTest::numbers).toList();
    }

    @Test
    void stareTakesStaringKindsFromThreeBlocksAndEndsWhenTheyAllDropOut() throws Exception {
        // The summoned zombie stands one block east of the player at (0.5, 0.5). After the
        // teleport to z 500 every picked mob is out of reach, and once two zombies, a cow and a
        // villager are killed the second trigger has nothing to pick.
        List<String> out = run(gameDir, "summon zombie 1.5 -60 0.5", "/hollowed trigger stare", "tick 5",
                "tp 0.5 -60 500", "tick 2", "entities", "kill zombie", "kill zombie", "kill cow", "kill villager",
                "/hollowed trigger stare");
        assertTrue(out.contains("INFO hollowed - Stare triggered with 3 mobs"));
        int away = out.indexOf("[teleport] 0.5, -60.0, 500.0");
        // The stare's end is read only from lines after the teleport: the vignette drops back to
        // 0.05, silence goes off, and no listed entity still has its AI off.
        assertTrue(find(out, away, "[packet] hollowed:vignette 0.05") > away);
        assertTrue(find(out, away, "[packet] hollowed:silence false") > away);
        assertTrue(starting(out, "[entity] ").stream().noneMatch(l -> l.endsWith(", ai off")));
        assertTrue(out.contains("INFO hollowed - No mobs found for stare trigger"));
    }

    @Test
    void stareEndsWhenThePlayerLeaves() throws Exception {
        // The player leaves as the server sees it: the disconnect event, then off the player list.
        String leave = Session.task(server -> {
            // Class.forName with the server's class loader resolves the event classes as the
            // running game sees them.
            try {
                Object player = Session.player(server);
                String events = "net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents";
                ClassLoader loader = server.getClass().getClassLoader();
                Object invoker = Session.call(Class.forName(events, true, loader).getField("DISCONNECT").get(null), "invoker");
                // The first public method of the Disconnect interface is called on the event's
                // invoker with the player's field_13987 value and the server.
                Class.forName(events + "$Disconnect", true, loader).getMethods()[0]
                        .invoke(invoker, player.getClass().getField("field_13987").get(player), server);
                ((List<?>) Session.call(Session.call(server, "method_3760"), "method_14571")).remove(player);
            } catch (ReflectiveOperationException e) {
                // Any reflection failure is rethrown unchecked rather than swallowed.
                throw new IllegalStateException(e);
            }
        });
        List<String> out = run(gameDir, "/hollowed trigger stare", "tick 3", leave, "tick 3", "entities");
        assertTrue(out.contains("INFO hollowed - Stare triggered with 3 mobs"));
        // All three mobs are still listed and none has its AI off, so the stare released them when
        // its player left.
        assertEquals(3, starting(out, "[entity] minecraft:").size());
        assertTrue(starting(out, "[entity] ").stream().noneMatch(l -> l.endsWith(", ai off")));
    }

    @Test
    void absenceBelowPointFourOnlyEverTakesLights() throws Exception {
        // At hollowing 0, 150 triggers give exactly one taking, the torch, and no slot change, so
        // below 0.4 nothing else is taken once the light is gone.
        List<String> out = run(gameDir, times(150, "/hollowed trigger absence", "tick 1"));
        assertTrue(out.contains("[block] 2, -60, 2: minecraft:torch -> minecraft:air"));
        assertEquals(1, starting(out, "[packet] hollowed:silence true").size());
        assertTrue(starting(out, "[slot]").isEmpty());
    }

    @Test
    void watchersApproachOrMultiplyByKind() throws Exception {
        boolean approached = false;
        boolean multiplied = false;
        // Both outcomes are random, so up to five worlds, each in its own subdirectory, are tried
        // until both have been seen.
        for (int attempt = 0; attempt < 5 && !(approached && multiplied); attempt++) {
            List<String> out = run(gameDir.resolve("" + attempt),
                    seq(times(60, "/hollowed trigger watcher"), "entities", "tick 200", "entities"));
            // The second zombie line found marks the start of the second listing, so watcher lines
            // before it date from before the 200 ticks and the rest from after.
            int second = find(out, find(out, 0, "[entity] minecraft:zombie") + 1, "[entity] minecraft:zombie");
            List<double[]> before = watchers(out.subList(0, second));
            List<double[]> after = watchers(out.subList(second, out.size()));
            multiplied |= after.size() > before.size();
            for (double[] a : after) {
                for (double[] b : before) {
                    // An approach is a step of 0.9 blocks (within 0.02) that ends nearer the
                    // player at (0.5, 0.5). For example (10.5, 0.5) before and (9.6, 0.5) after
                    // moved 0.9 and went from 10 to 9.1 blocks away.
                    double step = Math.hypot(a[0] - b[0], a[2] - b[2]);
                    approached |= Math.abs(step - 0.9) < 0.02 && Math.hypot(a[0] - 0.5, a[2] - 0.5) < Math.hypot(b[0] - 0.5, b[2] - 0.5);
                }
            }
        }
        assertTrue(approached && multiplied);
    }

    @Test
    void watchersVanishNearOnlyOnceLookedAtUnlessPersistent() throws Exception {
        for (boolean look : new boolean[] {false, true}) {
            List<String> lines = new ArrayList<>(Collections.nCopies(60, "/hollowed trigger watcherclose"));
            if (look) {
                lines.addAll(List.of("look 150 0", "tick 12", "look 180 0", "tick 12", "look 210 0", "tick 12"));
            }
            lines.addAll(List.of("look 0 -90", "tp 0.5 -60 -19.5", "tick 2"));
            List<String> out = run(gameDir.resolve("" + look), lines.toArray(String[]::new));
            List<Double> gone = new ArrayList<>();
            // Only removals after the teleport count, measured from the new position (0.5, -19.5)
            // after 0.5 is added to each printed x and z.
            for (String l : starting(out.subList(out.indexOf("[teleport] 0.5, -60.0, -19.5"), out.size()), "[entity-] hollowed:watcher")) {
                double[] at = numbers(l);
                gone.add(Math.hypot(at[0] + 0.5 - 0.5, at[2] + 0.5 + 19.5));
            }
            // Without looking, every removal is under 5 blocks away; after the player has looked
            // around, at least one removal is 5 or more blocks away.
            assertEquals(look, gone.stream().anyMatch(d -> d >= 5), gone.toString());
        }
    }

    @Test
    void distanceWaitsWhileHollowingIsBelowHalf() throws Exception {
        // At hollowing 0 only one action bar line appears in 200 ticks; after hollowing is raised
        // to 0.5, more action bar lines follow.
        List<String> out = run(gameDir, "/hollowed trigger distance", "tick 200", "/hollowed hollowing add 0.5", "tick 80");
        int raised = out.indexOf("[chat] [HOLLOWED] Added 0.5. New value: 0.5000");
        assertEquals(1, starting(out.subList(0, raised), "[actionbar] ").size());
        assertTrue(find(out, raised, "[actionbar] ") > raised);
    }

    @Test
    void deliveredMessagesHoldBackTheNextForThirtySeconds() throws Exception {
        // One and two are both scheduled before either is delivered, so both arrive within 25
        // ticks. Three is triggered after a delivery and is still held back 25 ticks later, well
        // inside 30 seconds (600 ticks).
        List<String> out = run(gameDir, "/hollowed trigger message one", "/hollowed trigger message two", "tick 25",
                "/hollowed trigger message three", "tick 25");
        assertTrue(out.contains("[chat] one") && out.contains("[chat] two"));
        assertFalse(out.contains("[chat] three"));
    }

    @Test
    void blockSwapMapsKnownBlocksPicksForOthersLeavesContainersAndNeedsAHit() throws Exception {
        // By the yaw rule in AnomalyTriggerTest.facing, yaw -45 faces the torch at (2, 2), yaw 90
        // the chest at (-3, 0) and yaw 180 the door at (0, -3), while pitch -90 looks straight up
        // at nothing.
        List<String> out = run(gameDir, "look -45 20", "/hollowed trigger blockswap", "look 90 19",
                "/hollowed trigger blockswap", "look 180 20", "/hollowed trigger blockswap", "look 0 -90",
                "/hollowed trigger blockswap");
        // Only lines before the server stops count, and lines that turn air into a block are
        // dropped, which leaves the swaps themselves.
        List<String> swaps = starting(out.subList(0, out.indexOf("INFO hollowed - HOLLOWED: Server stopping...")), "[block] ")
                .stream().filter(l -> l.contains(" -> minecraft:") && !l.contains("minecraft:air ->")).toList();
        // The chest, with its block entity, is left as it is.
        assertEquals(2, swaps.size(), swaps.toString());
        assertEquals("[block] 2, -60, 2: minecraft:torch -> minecraft:soul_torch", swaps.get(0));
        assertTrue(swaps.get(1).matches(
                "\\[block\\] 0, -60, -3: minecraft:oak_door\\S* -> minecraft:(crying_obsidian|soul_sand|bone_block|blackstone)"));
    }

    @Test
    void corruptedNamesGoBackToTheirStacksWhereverMovedAndAfterDeath() throws Exception {
        // Exchanges slots 0 to 3 and slot 9 with the slots 20 higher through method_5438 and
        // method_5447, moving their stacks away from where the corruption found them.
        String move = Session.task(server -> {
            Object inventory = Session.call(Session.player(server), "method_31548");
            for (int slot : new int[] {0, 1, 2, 3, 9}) {
                Object stack = Session.call(inventory, "method_5438", slot);
                Session.call(inventory, "method_5447", slot, Session.call(inventory, "method_5438", slot + 20));
                Session.call(inventory, "method_5447", slot + 20, stack);
            }
        });
        List<String> out = run(gameDir, "/hollowed trigger corruption", "tick 1", move, "die", "wait 10.5", "respawn",
                "screen inventory");
        String inventory = starting(out, "[inventory] ").get(0);
        // The listing starts at slot 20 and ends at slot 29, so the stacks stayed where they were
        // moved. No quote mark is left from a corrupted name, even after the death and respawn.
        assertTrue(inventory.matches("\\[inventory\\] 20: .*, 29: [^,]*"), inventory);
        assertFalse(inventory.contains("\""), inventory);
    }
}
