/*
 * Checks how the hollowing value is reported, gained, synced and stored, mostly by reading command
 * output. Kills, block breaks, death and passing time are fed in as typed lines. A config with
 * enabled false isolates the command gain. The last test calls the kill and block lookups directly
 * by reflection.
 */
package com.dormevo.hollowed;

import static com.dormevo.hollowed.ClientScreensTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HollowingTest {
    @TempDir
    Path gameDir;

    @Test
    void commandsAnswerAndSetHoldsTheValue() throws Exception {
        String out = Session.run(gameDir, "/hollowed help",
                "/hollowed hollowing set 0.6", "/hollowed hollowing set 0.3", "/hollowed hollowing add 0.1",
                "/hollowed hollowing reset", "/hollowed hollowing get", "/hollowed status", "/hollowed debug",
                "/hollowed test quick", "/hollowed test full", "wait 4");
        // Set 0.3 plus 0.1 gives 0.4. Reset only says it acts on the client side, and get, status
        // and debug afterwards still show 0.4000, which is 40.0%.
        assertTrue(out.contains("=== HOLLOWED DEV COMMANDS ==="));
        assertTrue(out.contains("Added 0.1. New value: 0.4000"));
        assertTrue(out.contains("Hollowing reset to 0 (client-side)\n"));
        assertTrue(out.contains("Current hollowing: 0.4000"));
        assertTrue(out.contains("§f40.0%"));
        assertTrue(out.contains("Value: 0.4000 (40.0%)"));
        assertTrue(out.contains("Quick test complete!"));
        assertTrue(out.contains("[2/10] Testing screen effects..."));
    }

    @Test
    void killsBreaksAndDeathAddHollowing() throws Exception {
        String out = Session.run(gameDir, "kill zombie", "kill villager", "break -3 -60 0", "die",
                "/hollowed hollowing get");
        // One zombie, one villager, one block and one death add up to 0.0770.
        assertTrue(out.contains("Current hollowing: 0.0770"));
        // A death is followed at once by a vignette packet. The death is also written to the
        // world's gzip-compressed hollowed_deaths.dat.
        assertTrue(out.contains("[death] hollow_dev died\n[packet] hollowed:vignette"));
        byte[] deaths = new GZIPInputStream(new ByteArrayInputStream(
                Files.readAllBytes(gameDir.resolve("saves/New World/hollowed_deaths.dat")))).readAllBytes();
        assertTrue(new String(deaths).contains("hollow_dev died"));
    }

    @Test
    void managerGainsOverTimeSyncsAndCrossesThresholds() throws Exception {
        String out = Session.run(gameDir, "tick 6000", "/hollowed debug", "/hollowed hollowing set 0.45",
                "/hollowed hollowing add 0.1", "/hollowed hollowing set 0.74", "/hollowed hollowing add 0.05",
                "tick 100", "/hollowed hollowing set 0.9", "/hollowed hollowing add 1");
        // 6000 ticks of playtime alone give 0.0020.
        assertTrue(out.contains("Value: 0.0020"));
        Matcher time = Pattern.compile("Playtime: (\\d+) ticks[\\s\\S]*Time: (\\d+)\n").matcher(out);
        assertTrue(time.find());
        int ticks = Integer.parseInt(time.group(2));
        assertEquals(ticks, Integer.parseInt(time.group(1)));
        String before = out.substring(0, time.end());
        // Within the ticks debug reports, a breath is sent every 20 ticks and two hollowing
        // packets every 100. For example, 6000 ticks gives 300 breaths and 120 packets.
        assertEquals(ticks / 20, count(before, "[packet] hollowed:breath"));
        assertEquals(ticks / 100 * 2, count(before, "[packet] hollowed:hollowing"));
        assertTrue(out.contains("[chat] something feels wrong"));
        assertTrue(out.contains("[chat] it's getting worse"));
        // Raising the value through the set and add steps prints both warnings, and the final add
        // 1 starts the collapse.
        assertTrue(out.contains("[packet] hollowed:collapse_start"));
    }

    @Test
    void gainIsDampedByTheValueBeforeItAndCappedAtOne() throws Exception {
        // With enabled false no system can add its own gain between the typed lines.
        Session.config(gameDir, "{\"enabled\": false}");
        String out = Session.run(gameDir, "/hollowed hollowing set 0.45", "/hollowed hollowing add 0.1",
                "/hollowed hollowing set 0.5", "/hollowed hollowing add 0.1", "/hollowed hollowing set 0.7",
                "/hollowed hollowing add 0.1", "/hollowed hollowing set 0.85", "/hollowed hollowing add 0.1",
                "/hollowed hollowing add 1");
        // Each add is damped by the value before it. From 0.45 the gain is the full 0.1, giving
        // 0.55. From 0.5 it is 0.06, giving 0.56. From 0.7 it is 0.03, giving 0.73. From 0.85 it
        // is 0.015, giving 0.865. The last add 1 is capped at 1.0000.
        for (String value : new String[] {"0.5500", "0.5600", "0.7300", "0.8650", "1.0000"}) {
            assertTrue(out.contains("New value: " + value), value);
        }
    }

    @Test
    void killAndBlockTablesTakeTheFirstMatch() throws Exception {
        // Both lookups are private, so they are called by reflection on a fresh instance.
        Method kill = Hollowed.class.getDeclaredMethod("getKillHollowing", String.class);
        Method block = Hollowed.class.getDeclaredMethod("getBlockBreakHollowing", String.class);
        kill.setAccessible(true);
        block.setAccessible(true);
        Hollowed mod = new Hollowed();
        // Each name here also contains a shorter name, such as zombie, spider, sand or table, so
        // these values fix which entry is used. The boxed Float results are compared exactly, with
        // no tolerance.
        assertEquals(0.040f, kill.invoke(mod, "entity.minecraft.zombie_villager"));
        assertEquals(0.005f, kill.invoke(mod, "entity.minecraft.cave_spider"));
        assertEquals(0.004f, kill.invoke(mod, "entity.minecraft.bat"));
        assertEquals(0.0005f, block.invoke(mod, "block.minecraft.sandstone"));
        assertEquals(0.020f, block.invoke(mod, "block.minecraft.enchanting_table"));
        assertEquals(0.0003f, block.invoke(mod, "block.minecraft.glass"));
    }
}
