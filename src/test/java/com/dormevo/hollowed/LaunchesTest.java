/*
 * Checks what carries over from one launch to the next in the same game directory. That covers the
 * hollowing value, the haunted markers and welcome-back lines, the config counters and comments,
 * and the settings and lifecycle log lines. Each Session.run is a separate launch, so the order of
 * runs inside a test matters.
 */
package com.dormevo.hollowed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchesTest {
    @TempDir
    Path gameDir;

    @Test
    void hollowingSurvivesIntoTheNextLaunch() throws Exception {
        Session.run(gameDir, "/hollowed hollowing set 0.3");
        assertTrue(Session.run(gameDir, "/hollowed hollowing get").contains("Current hollowing: 0.3000"));
    }

    @Test
    void joinAsksTheLanguageWelcomesBackAndMarksTheWorld() throws Exception {
        // The launch option de_de is reported as language de.
        String first = Session.runWith(gameDir, List.of("--lang", "de_de"),
                "tick 5", "/hollowed debug", "/hollowed hollowing set 0.8");
        assertTrue(first.contains("Language: de\n"));
        String second = Session.run(gameDir, "tick 60");
        // On the next launch a vignette packet comes right before the join, and one of six
        // welcome-back lines follows.
        assertTrue(second.matches("(?s).*\\[packet] hollowed:vignette \\S+\n\\[join].*"));
        assertTrue(List.of("You came back.", "We missed you.", "You can't stay away.", "Welcome home.",
                "Still playing?", "We waited.").stream().anyMatch(line -> second.contains("[chat] " + line)));
        assertTrue(Files.exists(gameDir.resolve("saves/New World/.hollowed_haunted")));
        assertTrue(Files.readString(gameDir.resolve(".hollowed_memory")).contains("haunted=true"));
        // A third launch with no lines logs that the world is marked.
        assertTrue(Session.run(gameDir).contains("HOLLOWED: This world has been marked. We remember."));
    }

    @Test
    void configGrowsOverLaunchesAndIsReadBackPastItsComments() throws Exception {
        Path file = gameDir.resolve("config/hollowed.json");
        Session.run(gameDir);
        // Keeps the uid with its quotes so that later launches can be checked for the same value.
        String uid = Files.readString(file).replaceAll("(?s).*\"_internal_uid\": (\"[^\"]*\").*", "$1");
        for (int i = 2; i <= 6; i++) {
            Session.run(gameDir);
        }
        String config = Files.readString(file);
        // One launch plus five more gives a count of six.
        assertTrue(config.contains("\"_times_opened\": 6,"));
        assertTrue(config.contains("\"_internal_uid\": " + uid));
        assertTrue(config.contains("\"_note\": \"...\""));
        assertTrue(config.contains("\n// Last modified: "));
    }

    @Test
    void settingsTakeEffect() throws Exception {
        Session.config(gameDir, "{\"hollowingMultiplier\": 2.0, \"enabled\": false}");
        String out = Session.run(gameDir, "kill zombie", "tick 100", "/hollowed hollowing get");
        // With the multiplier at 2.0 and enabled false, one zombie kill gives 0.0100, and 100
        // ticks send no breath packets.
        assertTrue(out.contains("Current hollowing: 0.0100"));
        assertFalse(out.contains("[packet] hollowed:breath"));
    }

    @Test
    void startAndStopAreLogged() throws Exception {
        String out = Session.run(gameDir);
        // Awakening, server start, server stop and the stopped line must appear in this order.
        assertTrue(out.matches("(?s).*HOLLOWED is awakening\\.\\.\\..*HOLLOWED has awakened\\. We are watching\\."
                + ".*HOLLOWED: Server starting\\.\\.\\..*HOLLOWED: Server stopping\\.\\.\\..*\\[server\\] stopped.*"));
    }
}
