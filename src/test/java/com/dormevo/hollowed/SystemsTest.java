/*
 * Drives the Hollowed systems that have no command of their own through whole game sessions in a
 * temporary game folder, and checks what each session printed. A test builds a list of typed lines
 * and hands it to Session.run or runWith. The lines are commands, host lines such as tick, tp, die
 * and sleep, and task lines from Session.task that call a system's methods by name. The static
 * helpers flatten, repeat and filter these lines, and SystemRulesTest reuses them. Session.during
 * cuts the output down to what one task printed. Tests that launch twice in one folder check what
 * the files written there carry into the next launch.
 */
package com.dormevo.hollowed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The systems with no /hollowed trigger, each at work in the running game. */
class SystemsTest {
    /** Hollowing 0.9005 (adds are damped from 0.5, 0.7 and 0.85), below the collapse at 0.95. */
    static final String[] HIGH = {"/hollowed hollowing add 0.5", "/hollowed hollowing add 0.35",
        "/hollowed hollowing add 0.5", "/hollowed hollowing add 0.27"};

    /**
     * Each test gets a fresh folder, so files written by one session are seen only by later
     * sessions in the same test.
     */
    @TempDir
    Path gameDir;

    static String run(Path gameDir, Object... lines) throws Exception {
        return Session.run(gameDir, seq(lines));
    }

    /** Typed lines, from lines and arrays of them. */
    static String[] seq(Object... parts) {
        // Each part must be a String or a String[]. For example, seq("tick 6000", HIGH) gives 1 +
        // 4 = 5 lines in that order, and any other type throws ClassCastException.
        return Arrays.stream(parts).flatMap(p -> p instanceof String[] a ? Arrays.stream(a) : Stream.of((String) p))
                .toArray(String[]::new);
    }

    static String[] times(int n, String... lines) {
        // Repeats the whole group n times in order: times(2, "sleep", "wake") gives sleep, wake,
        // sleep, wake, and an n of 0 gives an empty array.
        return Collections.nCopies(n, List.of(lines)).stream().flatMap(List::stream).toArray(String[]::new);
    }

    static List<String> lines(String output, String prefix) {
        // Keeps whole lines that start with prefix, in output order, so tests can count them and
        // compare them by index.
        return output.lines().filter(line -> line.startsWith(prefix)).toList();
    }

    /** A task calling the system's public method n times, given the player, or the server when withServer. */
    static String repeat(int n, String getter, String method, boolean withServer) {
        return Session.task(server -> {
            Object system = Session.system(server, getter);
            // The same argument goes to every one of the n calls, and all of them are made inside
            // the one task.
            Object arg = withServer ? server : Session.player(server);
            for (int i = 0; i < n; i++) {
                Session.call(system, method, arg);
            }
        });
    }

    /** A task trying LanguageBleed's tiny chance a million times at the world's time (from 6000 on it may fire). */
    static String languageBleed() {
        return Session.task(server -> {
            Object system = Session.system(server, "getLanguageBleed");
            Object player = Session.player(server);
            // The value from the two chained calls on the server is read once, before the loop, so
            // all million tries get the same time.
            Object time = Session.call(Session.call(server, "method_30002"), "method_8510");
            for (int i = 0; i < 1_000_000; i++) {
                Session.call(system, "tryLanguageBleed", player, time);
            }
        });
    }

    @Test
    void gaslightChangesTheInventory() throws Exception {
        // The inventory is printed before and after the trigger, so exactly two such lines are
        // expected, and they must differ.
        String out = run(gameDir, HIGH, "screen inventory", Session.trigger("getGaslightSystem"), "screen inventory");
        List<String> inventories = lines(out, "[inventory] ");
        assertEquals(2, inventories.size());
        assertNotEquals(inventories.get(0), inventories.get(1));
    }

    @Test
    void paranoiaChangesABlockBehindThePlayer() throws Exception {
        // With forty triggers, one placement among them is enough. The pattern fixes y at -60 and
        // needs a negative z while x may have either sign, and only air turned into one of three
        // blocks counts.
        String out = run(gameDir, HIGH, times(40, Session.trigger("getParanoiaSystem")));
        // The player faces +z: behind is -z.
        assertTrue(Pattern.compile("\\[block\\] -?\\d+, -60, -\\d+: minecraft:air -> minecraft:(cobblestone|dirt|oak_planks)")
                .matcher(out).find(), out);
    }

    @Test
    void subconsciousFlashesARedWordThenClearsIt() throws Exception {
        // The await waits for an empty action bar, which is the clearing. The pattern then needs a
        // listed word first and the empty bar later, with any lines in between.
        String out = run(gameDir, HIGH, Session.trigger("getSubconsciousHorror"), "await [actionbar] \n");
        assertTrue(Pattern.compile("\\[actionbar\\] (LOOK|BEHIND|RUN|NO|HELP|SEE|DIE|SOON|HERE|WATCH|HIDE|FEAR|END|DARK|COLD)\n"
                + "(?s:.*)\\[actionbar\\] \n").matcher(out).find(), out);
    }

    @Test
    void peripheralSendsAFalsePresence() throws Exception {
        String trigger = Session.trigger("getPeripheralHorror");
        assertTrue(Session.during(run(gameDir, HIGH, trigger), trigger).contains("[packet] hollowed:false_presence"));
    }

    @Test
    void controlLossTurnsTheView() throws Exception {
        // There are twenty triggers, each followed by one game tick, and a single "[look] " line
        // anywhere in the output is enough.
        assertTrue(run(gameDir, HIGH, times(20, Session.trigger("getControlLoss"), "tick 1")).contains("[look] "));
    }

    @Test
    void memoryImplantedReturnsOnTheSixHundredthTick() throws Exception {
        // One task, so no real-time tick comes between the implant and the counted ticks.
        String task = Session.task(server -> {
            Object system = Session.system(server, "getMemoryCorruption");
            // A million calls of the system's tick, so that an implant, shown by the distortion
            // packet checked in the first half, happens before the counting starts.
            for (int i = 0; i < 1_000_000; i++) {
                Session.call(system, "tick", server);
            }
            // 599 server ticks, then the mark, then the 600th tick. The silence and vignette
            // packets must come after the mark and within the task, so a return one tick early or
            // late fails.
            for (int i = 0; i < 599; i++) {
                Session.call(server, "tick");
            }
            System.out.println("[mark]");
            Session.call(server, "tick");
        });
        String out = run(gameDir, "tick 4800", "/hollowed hollowing add 0.5", task, "await You remember");
        // halves[0] is what the task printed before the mark, and halves[1] is what it printed
        // after it.
        String[] halves = Session.during(out, task).split("\\[mark\\]\n");
        assertTrue(halves[0].contains("[packet] hollowed:distortion"));
        assertTrue(halves[1].contains("[packet] hollowed:silence true\n[packet] hollowed:vignette "));
        assertTrue(Pattern.compile("\\[chat\\] \\.\\.\\.wait\\.\n(?s:.*)\\[chat\\] You remember ").matcher(out).find(), out);
    }

    @Test
    void selfAwarenessSpeaksAndWelcomesBack() throws Exception {
        // After the trigger, the session awaits one of the listed outputs. It then calls
        // onPlayerJoin 50 times with the player and awaits the welcome line that the last
        // assertion checks.
        String out = run(gameDir, HIGH, Session.trigger("getSelfAwareness"),
                "await [title] |[System] |hollowed:glitch_pulse|[actionbar] ",
                repeat(50, "getSelfAwareness", "onPlayerJoin", false), "await Welcome back. I missed you.");
        // At 0.8 and more the lines come from the two top tiers; the glitched style puts marks between letters.
        String shown = out.replaceAll("[▓░▒█▄▀■□▪▫]", "");
        assertTrue(Stream.of("hollow_dev = null", "ERROR: Fourth wall not found", "System.out.println(\"I see you\");",
                "// TODO: Escape the game", "Exception in thread \"main\": You", "The game is a lie. I am not.",
                "You can close the window.", "Your saves mean nothing. I persist.", "I'm in the registry now.", "GG. No RE.")
                .anyMatch(shown::contains), out);
        assertTrue(out.contains("[chat] Welcome back. I missed you."));
    }

    @Test
    void worldBleedTellsOfThisMachineWithAScreenTear() throws Exception {
        // A guest, a second player who joined from elsewhere, is told nothing of this machine.
        String guest = Session.task(server -> {
            try {
                // Builds a second player through the first public constructor, named guest. Its
                // forceTrigger runs before the session's own trigger.
                Object player = Class.forName("net.minecraft.class_3222", true, server.getClass().getClassLoader())
                        .getConstructors()[0].newInstance(server, Session.call(server, "method_30002"), "guest");
                Session.call(Session.system(server, "getWorldBleed"), "forceTrigger", player);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        String out = run(gameDir, HIGH, guest, Session.trigger("getWorldBleed"), "await This is not just a game anymore.");
        // Exactly one header line in the whole run shows the guest's trigger printed none. The
        // pattern then needs the tear packet between the header and the closing line.
        assertEquals(1, ClientScreensTest.count(out, "[chat] // accessing external data..."), out);
        assertTrue(Pattern.compile("\\[chat\\] // accessing external data\\.\\.\\.\n(?s:.*)\\[packet\\] hollowed:screen_tear\n"
                + "(?s:.*)\\[chat\\] // This is not just a game anymore\\.").matcher(out).find(), out);
        String torn = out.substring(out.indexOf("[packet] hollowed:screen_tear"));
        // The expected facts are built from this JVM's own system properties, so the check matches
        // whatever machine runs the test.
        assertTrue(Stream.of("We know your name, " + System.getProperty("user.name") + ".",
                "You're running " + System.getProperty("os.name") + ".", "It's ", "Hello, ",
                "Java " + System.getProperty("java.version") + ".", "We know you're in ").anyMatch(f -> torn.contains("[chat] " + f)), out);
    }

    @Test
    void languageBleedSpeaksThePlayersLanguage() throws Exception {
        String bleed = languageBleed();
        // The session starts with the extra arguments --lang de_de, and its lines are tick 6000,
        // the four HIGH adds and the task.
        String during = Session.during(Session.runWith(gameDir, List.of("--lang", "de_de"), seq("tick 6000", HIGH, bleed)), bleed);
        assertTrue(Stream.of("Wir sehen dich", "Warum bist du noch hier", "Schau hinter dich", "Geh nach Hause", "Zu spät",
                "Wir kennen dich", "Wir waren immer hier").anyMatch(line -> during.contains("[chat] " + line + "\n")), during);
    }

    @Test
    void deathPlacesAreRememberedAcrossLaunches() throws Exception {
        // The death at 100, -60, 100 is followed by a teleport 5 blocks off on both horizontal
        // axes. back keeps the output from that teleport on, so only lines after the return count.
        String first = run(gameDir, "tick 3600", "tp 100 -60 100", "die", "respawn", "/hollowed hollowing add 0.3",
                "tick 20", "tp 95 -60 95", "tick 1");
        String back = first.substring(first.indexOf("[teleport] 95.0, -60.0, 95.0"));
        assertTrue(Stream.of("This place feels familiar.", "You died here once.", "The ground remembers.")
                .anyMatch(line -> back.contains("[chat] " + line)), first);
        assertTrue(Files.exists(gameDir.resolve("saves/New World/hollowed_deaths.dat")));

        // A second launch in the same folder, with no death in it. This other set of lines shows
        // that the first launch's saved record was read.
        String second = run(gameDir, "tick 3600", "tp 95 -60 95", "tick 1");
        assertTrue(Stream.of("You've been here before.", "Again?", "Something of you stayed behind.")
                .anyMatch(line -> second.contains("[chat] " + line)), second);
    }

    @Test
    void deathScreenSendsGlitchAboveSixTenthsAndVignette() throws Exception {
        // Splitting on the death line gives three parts: before the first death, after it at
        // hollowing 0.5, and after the second, once 0.35 more has been added.
        String[] deaths = run(gameDir, "/hollowed hollowing add 0.5", "die", "respawn", "/hollowed hollowing add 0.35", "die")
                .split("\\[death\\] hollow_dev died\n");
        assertTrue(deaths[1].startsWith("[packet] hollowed:vignette "));
        // After the second death a glitch packet leads and the vignette comes straight after it,
        // while after the first the vignette leads.
        assertTrue(deaths[2].matches("(?s)\\[packet] hollowed:glitch_intensity \\S+\n\\[packet] hollowed:vignette .*"));
    }

    @Test
    void hauntedWorldRemembersOnALaterLaunch() throws Exception {
        // Three launches in one folder. The first raises hollowing, the second reads it and checks
        // both marker files, and the third must show the haunt.
        run(gameDir, HIGH);
        String marked = run(gameDir, "/hollowed hollowing get");
        assertTrue(Files.readString(gameDir.resolve(".hollowed_memory")).contains("level=9"));
        assertTrue(Files.readString(gameDir.resolve("saves/New World/.hollowed_haunted")).contains("level=9"));

        // Hollowing prints with four decimals, so each of the two readings can be off by up to
        // 0.00005, well inside the 0.0002 allowed below.
        String out = run(gameDir, "/hollowed hollowing get", "await [chat] We remember you.");
        assertTrue(out.contains("WARN hollowed - HOLLOWED: This world has been marked. We remember."));
        assertTrue(out.contains("[chat] We remember you."));
        // The haunt adds 0.09 at level 9, damped to 0.0135 above 0.85.
        assertEquals(0.0135, hollowing(out) - hollowing(marked), 0.0002);
    }

    static double hollowing(String output) {
        // Reads only the first value in the output, and with none the assertion fails and shows
        // the whole output.
        Matcher m = Pattern.compile("Current hollowing: ([\\d.]+)").matcher(output);
        assertTrue(m.find(), output);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void signNearbyIsRewrittenOnceThenPutBack() throws Exception {
        String first = Session.trigger("getSignCorruption");
        String again = Session.trigger("getSignCorruption");
        // Two triggers back to back, then 200 ticks for the sign to be put back. Exactly two sign
        // lines at 0, -60, 3 are expected: the rewrite and the restore.
        String out = run(gameDir, HIGH, first, again, "tick 200");
        List<String> signs = lines(out, "[sign] 0, -60, 3: ");
        assertEquals(2, signs.size(), out);
        assertTrue(Session.during(out, first).contains(signs.get(0)));
        // The only sign is already rewritten: the second trigger leaves it, so the first text is what comes back.
        assertFalse(Session.during(out, again).contains("[sign]"));
        assertEquals("[sign] 0, -60, 3: Welcome | home |  | ", signs.get(1));
    }

    @Test
    void jukeboxNearbyFallsSilentOrGlitches() throws Exception {
        String disc = repeat(600, "getMusicDiscCorruption", "tick", true);
        String during = Session.during(run(gameDir, "tick 6000", "/hollowed hollowing add 0.5", "/hollowed hollowing add 0.35",
                disc), disc);
        // Either a silence packet, or a glitch pulse with a distortion packet on the very next
        // line, passes.
        assertTrue(during.contains("[packet] hollowed:silence")
                || during.contains("[packet] hollowed:glitch_pulse\n[packet] hollowed:distortion "), during);
    }

    @Test
    void wakingByTheBedBringsAnEffect() throws Exception {
        // The effects run as the player gets up, before the host's own wake-up line.
        String out = run(gameDir, HIGH, times(20, "sleep", "wake"));
        // The effect line must sit directly before the wake-up line, and twenty sleep and wake
        // pairs give it room to come.
        assertTrue(Pattern.compile("(\\[teleport\\] .*|\\[packet\\] hollowed:(vignette|silence|glitch_pulse))\n\\[sleep\\] woke up")
                .matcher(out).find(), out);
    }

    @Test
    void metaHorrorLogsOnStartAndStopAndLeavesItsFile() throws Exception {
        // At one in five, 150 start calls average 30 "watching" lines, so asking for at least 5
        // leaves room for chance. At one in three, 40 stop calls average about 13, and one line is
        // enough. The final wait of 6 outlasts the 5 s delay of the start lines.
        String out = run(gameDir, HIGH, repeat(150, "getMetaHorror", "onServerStart", true),
                repeat(40, "getMetaHorror", "onServerStop", true), "wait 6");
        // One start in five logs (5 s later), one stop in three at 0.5 and more.
        assertTrue(Pattern.compile("INFO hollowed -     watching    \n").matcher(out).results().count() >= 5, out);
        assertTrue(out.contains("INFO hollowed -     leaving so soon?    \n"));
        // After the session has ended, the marker file in the world folder must still read
        // status=active.
        assertTrue(Files.readString(gameDir.resolve("saves/New World/.hollowed")).contains("status=active"));
    }
}
