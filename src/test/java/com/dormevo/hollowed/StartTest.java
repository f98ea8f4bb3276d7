/*
 * Starts one session as the developer player and one as a stranger named Steve, and checks that
 * /hollowed help answers only the developer. The stranger gets the unknown-command error, as if
 * the command did not exist.
 */
package com.dormevo.hollowed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void helpAnswersTheDeveloperAndRefusesAnyoneElse() throws Exception {
        String developer = Session.run(gameDir, "/hollowed help", "tick 100");
        assertTrue(developer.contains("=== HOLLOWED DEV COMMANDS ==="));
        assertTrue(developer.contains("[server] stopped"));
        // The first session must have ended normally and left the mod's save file in the default
        // world folder.
        assertTrue(Files.exists(gameDir.resolve("saves/New World/hollowed.dat")));

        String stranger = Session.runAs(gameDir, "Steve", "/hollowed help");
        assertFalse(stranger.contains("=== HOLLOWED DEV COMMANDS ==="));
        assertTrue(stranger.contains("[error] Unknown or incomplete command"));
    }
}
