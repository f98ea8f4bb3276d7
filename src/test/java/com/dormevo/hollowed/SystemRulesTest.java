package com.dormevo.hollowed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the systems' jobs rest on. */
class SystemRulesTest {
    @TempDir
    Path gameDir;

    @Test
    void wakingBelowTheFloorsShowsNothing() throws Exception {
        // Below 0.35 a wake adds nothing; below 0.4 it adds 0.008 and every effect needs 0.4 or more.
        String out = SystemsTest.run(gameDir, "/hollowed hollowing add 0.3", "sleep", "wake", "/hollowed hollowing get",
                "/hollowed hollowing add 0.08", "sleep", "wake", "/hollowed hollowing get");
        assertEquals(List.of("[chat] [HOLLOWED] Current hollowing: 0.3000", "[chat] [HOLLOWED] Current hollowing: 0.3880"),
                SystemsTest.lines(out, "[chat] [HOLLOWED] Current hollowing: "));
        assertFalse(out.contains("[teleport]") || out.contains("red_bed[head=true] -> minecraft:air"), out);
    }

    @Test
    void unknownLanguageFallsBackToEnglish() throws Exception {
        String bleed = SystemsTest.languageBleed();
        String during = Session.during(Session.runWith(gameDir, List.of("--lang", "xx_yy"),
                SystemsTest.seq("tick 6000", SystemsTest.HIGH, bleed)), bleed);
        assertTrue(List.of("We see you", "Why are you still here", "Look behind you", "Go home", "Too late", "We know you",
                "We were always here").stream().anyMatch(line -> during.contains("[chat] " + line + "\n")), during);
    }

    @Test
    void jukeboxEventsNeedHalfHollowingAndAPlayingJukeboxInRange() throws Exception {
        // From 0.45 the jukebox is scanned, but silence needs 0.5 and the glitch 0.65; and nothing comes out of range.
        String below = SystemsTest.repeat(600, "getMusicDiscCorruption", "tick", true);
        String far = SystemsTest.repeat(600, "getMusicDiscCorruption", "tick", true);
        String out = SystemsTest.run(gameDir, "tick 6000", "/hollowed hollowing add 0.47", below,
                "/hollowed hollowing add 0.4", "tp 30 -60 30", far);
        assertFalse(Session.during(out, below).contains("[packet]"), out);
        assertFalse(Session.during(out, far).contains("[packet]"), out);
    }

    @Test
    void jukeboxSilenceIsLiftedAfterThePlayerDiesInIt() throws Exception {
        // At 0.5 only silence can come; the stare and absence, which silence too, are off.
        Session.config(gameDir, "{\"stareEnabled\": false, \"absenceEnabled\": false}");
        String disc = SystemsTest.repeat(600, "getMusicDiscCorruption", "tick", true);
        String out = SystemsTest.run(gameDir, "tick 6000", "/hollowed hollowing add 0.5", disc, "die", "wait 5.5");
        assertTrue(Session.during(out, disc).contains("[packet] hollowed:silence true"), out);
        assertTrue(out.substring(out.indexOf("[death] ")).contains("[packet] hollowed:silence false"), out);
    }

    @Test
    void metaHorrorChecksOnEveryFifthCallOfItsMinuteTick() throws Exception {
        // 5000 calls (Hollowed makes one a minute) give 1000 checks at one in ten; nothing else logs these lines.
        String out = SystemsTest.run(gameDir, SystemsTest.HIGH, SystemsTest.repeat(5000, "getMetaHorror", "tick", true));
        assertTrue(Pattern.compile("INFO hollowed -     (still here    |\\.\\.\\.|remember    |always    )\n").matcher(out)
                .results().count() >= 20, out);
    }
}
