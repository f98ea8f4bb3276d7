/*
 * Checks the world collapse end to end and the phase and stop commands, by driving Session
 * launches with typed lines and searching the printed output. The first test runs a collapse to
 * the forced disconnect, reads the saved world files, then launches again in the same directory to
 * see that the world stays collapsed. The second test compares screenshot pixels after each phase
 * command. The third test splits one run at each collapse packet to count what every 500-tick
 * phase sends and where phase 5 puts soul sand.
 */
package com.dormevo.hollowed;

import static com.dormevo.hollowed.EffectTest.blue;
import static com.dormevo.hollowed.EffectTest.shot;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2487;
import net.minecraft.class_2507;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CollapseTest {
    @TempDir
    Path gameDir;

    /**
     * Fails unless the texts appear in out in the given order; the failure message is the missing
     * text. The search for each text restarts at the index where the previous one was found, not
     * after it, so two equal texts in a row can both be matched by the same occurrence.
     */
    static void inOrder(String out, String... texts) {
        int at = 0;
        for (String text : texts) {
            at = out.indexOf(text, at);
            assertTrue(at >= 0, text);
        }
    }

    @Test
    void collapseRunsToTheDisconnectAndTheWorldStaysCollapsed() throws Exception {
        // The first start comes before any hollowing, and the status right after it must still
        // report inactive. The 2500 ticks cover five 500-tick phases, and "await [disconnect]"
        // holds back the last status line until the disconnect is printed.
        String out = Session.run(gameDir, "/hollowed collapse start", "/hollowed collapse status", "/hollowed hollowing add 1",
                "/hollowed collapse start", "tick 2500", "await [disconnect]", "/hollowed collapse status");
        inOrder(out, "Active: §aNo", "[CRITICAL] WORLD COLLAPSE INITIATED", "[packet] hollowed:collapse_start",
                "[title] WORLD INTEGRITY FAILING", "[subtitle] Something terrible is happening.", "hollowed:silence",
                "[title] THE VOID SPREADS", "hollowed:glitch_pulse", "[title] REALITY FRACTURING", "hollowed:sky_corruption",
                "[entity+] hollowed:watcher", "[title] THE WORLD DIES", "[effect] minecraft:blindness",
                "[effect] minecraft:nausea", "[title] NO ESCAPE", "-> minecraft:soul_sand", "[effect] minecraft:darkness",
                "[effect] minecraft:slowness", "[gamemode] spectator", "[chat] [ERROR] World file corrupted", "[chat] // Goodbye.",
                "[packet] hollowed:fake_crash", "level.dat corrupted", "[disconnect] \n\n§4§l--- FATAL ERROR ---", "// We are part of your game now.",
                "HOLLOWED: Server stopping...", "[server] stopped");
        // The status typed after the disconnect never reports completion within this launch.
        assertFalse(out.contains("Complete: §4YES"));
        // Split gives two pieces for exactly one occurrence, so two start commands plus the capped
        // hollowing still announce one collapse.
        assertEquals(2, out.split("WORLD COLLAPSE INITIATED").length);
        assertTrue(out.contains("[FATAL] WORLD COLLAPSE COMPLETE"));

        Path world = gameDir.resolve("saves/New World");
        // The rewritten level.dat must carry a new name, hardcore on, and game type 3, the
        // spectator mode the run switched the player to.
        class_2487 data = class_2507.method_30613(world.resolve("level.dat").toFile()).method_10562("Data");
        assertFalse(data.method_10558("LevelName").equals("New World"));
        assertTrue(data.method_10577("hardcore"));
        assertEquals(3, data.method_10550("GameType"));
        // The first four bytes of a PNG file, so icon.png must have been rewritten as a PNG.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(world.resolve("icon.png")), 4));
        assertTrue(Files.readString(world.resolve(".HOLLOWED_COLLAPSED")).contains("# status=PERMANENT"));
        assertTrue(class_2507.method_30613(world.resolve("hollowed_collapse.dat").toFile()).method_10577("collapsed"));

        // A second launch in the same directory starts the renamed world, sends the overlays again
        // and reports the collapse as permanent.
        String next = Session.run(gameDir, "tick 100", "/hollowed collapse status");
        inOrder(next, "[WARNING] This world has been HOLLOWED", "[server] started \"" + data.method_10558("LevelName"),
                "[packet] hollowed:vignette", "[packet] hollowed:glitch_intensity", "[join]", "[gamemode] ",
                "[effect] minecraft:blindness", "Complete: §4YES - PERMANENT");
        // The action bar must show one of these seven lines, each followed by a newline.
        assertTrue(Pattern.compile("\\[actionbar] (There is nothing left\\.|The world has ended\\.|You cannot play anymore\\."
                + "|This save is corrupted\\.|Delete the world\\.|We won\\.|HOLLOWED\\.)\n").matcher(next).find());
    }

    @Test
    void phaseAndStopCommandsChangeOnlyTheClientOverlays() throws Exception {
        String out = Session.run(gameDir, "/hollowed hollowing add 1", "/hollowed effect vignette 0",
                "/hollowed effect glitch 0", "tick 60", "/hollowed collapse phase 6", "tick 1", "screenshot",
                "/hollowed collapse phase 5", "tick 1", "screenshot", "/hollowed collapse stop", "tick 1", "screenshot",
                "/hollowed collapse status");
        // After stop, status reports phase 1 of 6, so stop also resets the phase.
        inOrder(out, "Collapse phase set to: 6", "Collapse phase set to: 5", "Collapse stopped (client-side effects only)",
                "Phase: 1/6");
        BufferedImage flash = shot(gameDir, out, 0);
        // Frames are 427 by 240, with sky above row 120. In phase 6 both the upper centre and the
        // lower left are dark, so the flash covers the frame.
        assertTrue(blue(flash, 213, 60) < 60 && blue(flash, 20, 200) < 60);
        BufferedImage corners = shot(gameDir, out, 1);
        // In phase 5 the corner is at least 40 blue levels darker than the left edge's middle,
        // which is a vignette shape.
        assertTrue(blue(corners, 20, 20) < blue(corners, 20, 115) - 40);
        // Once stopped, the upper centre is back near the sky's full blue of 255.
        assertTrue(blue(shot(gameDir, out, 2), 213, 60) > 200);
    }

    @Test
    void phasesComeEveryFiveHundredTicksAndPhaseFiveSwapsSampledDirt() throws Exception {
        // phases[p] holds the output from the p-th collapse packet, either the start or one phase
        // packet, up to the next one.
        String[] phases = Session.run(gameDir, "tick 1", "/hollowed hollowing add 1", "tick 2500")
                .split("\\[packet] hollowed:collapse_(start|phase \\d+)\n");
        // The other systems that pulse or tear wait out cooldowns longer than this run.
        int[] pulses = {0, 9, 13, 25, 50};
        int[] tears = {0, 0, 13, 0, 34};
        for (int p = 1; p <= 5; p++) {
            // 500 ticks at one breath every 20 ticks gives 25 per phase.
            assertEquals(25, phases[p].split("hollowed:breath ").length - 1, "breaths every 20 ticks, phase " + p);
            assertEquals(pulses[p - 1], phases[p].split("hollowed:glitch_pulse\n").length - 1, "pulses, phase " + p);
            assertEquals(tears[p - 1], phases[p].split("hollowed:screen_tear\n").length - 1, "tears, phase " + p);
            assertEquals(p == 5, phases[p].contains("soul_sand"));
        }
        // Around the player's block (0, -60, 0): every third x and z from -40 and every third y from -20, where
        // only y -62 holds a listed block (dirt), each swapped at even odds.
        Matcher swap = Pattern.compile("\\[block] (-?\\d+), (-?\\d+), (-?\\d+): (\\S+) -> minecraft:soul_sand").matcher(phases[5]);
        int swaps = 0;
        // x from -40 in steps of 3 gives -40, -37, …, 38, which is 27 values each left 2 by
        // floorMod 3; the same holds for z.
        for (; swap.find(); swaps++) {
            assertEquals(2, Math.floorMod(Integer.parseInt(swap.group(1)), 3));
            assertEquals(2, Math.floorMod(Integer.parseInt(swap.group(3)), 3));
            assertEquals("-62 minecraft:dirt", swap.group(2) + " " + swap.group(4));
        }
        // 27 × 27 = 729 dirt cells at even odds should give about 364 swaps; the bounds accept 182
        // < swaps < 546.
        assertTrue(swaps > 27 * 27 / 4 && swaps < 27 * 27 * 3 / 4, "swaps " + swaps);
    }
}
