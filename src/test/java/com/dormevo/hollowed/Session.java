package com.dormevo.hollowed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.loader.Launch;

/**
 * Runs the mod as its start command does: the stand-in loader with the mixins applied, then the game
 * fed with typed lines; returns what was printed.
 */
final class Session {
    interface Action {
        void run() throws Exception;
    }

    private Session() {
    }

    static synchronized String capture(Action action) throws Exception {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        String output = captured.toString(StandardCharsets.UTF_8);
        original.print(output);
        return output;
    }

    static String runAs(Path gameDir, String username, String... lines) throws Exception {
        String input = String.join("\n", lines) + "\nquit\n";
        return capture(() -> Launch.launch(new String[] {"--gameDir", gameDir.toString(), "--username", username},
                new BufferedReader(new StringReader(input))));
    }

    static String run(Path gameDir, String... lines) throws Exception {
        return runAs(gameDir, "hollow_dev", lines);
    }
}
