package com.dormevo.hollowed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void serverEntrypointNamedInModJsonAwakens() throws Exception {
        String main = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")
                .get(0).getAsString();
        System.setProperty("standin.gameDir", gameDir.toString());
        String log = Session.capture(() ->
                ((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize());
        assertTrue(log.contains("HOLLOWED has awakened. We are watching."));
    }

    @Test
    void helpAnswersTheDeveloperAndRefusesAnyoneElse() throws Exception {
        String developer = Session.run(gameDir, "/hollowed help", "tick 100");
        assertTrue(developer.contains("=== HOLLOWED DEV COMMANDS ==="));
        assertTrue(developer.contains("[server] stopped"));
        assertTrue(Files.exists(gameDir.resolve("saves/New World/hollowed.dat")));

        String stranger = Session.runAs(gameDir, "Steve", "/hollowed help");
        assertFalse(stranger.contains("=== HOLLOWED DEV COMMANDS ==="));
        assertTrue(stranger.contains("[error] Unknown or incomplete command"));
    }
}
