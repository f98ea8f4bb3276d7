/*
 * Summons the hollow, walks the player up to it, then back to spawn, and waits for its farewell.
 * It then checks the order of the printed events, that the player was pushed away between one and
 * eight times, and that one of four greetings was shown.
 */
package com.dormevo.hollowed;

import static com.dormevo.hollowed.CollapseTest.inOrder;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HollowTest {
    @TempDir
    Path gameDir;

    @Test
    void summonedHollowHauntsPushesBackSaysGoodbyeAndVanishes() throws Exception {
        // The hollow appears at z -15, so placing the player at z -13.5 is about a block and a
        // half away and within range of the push.
        String out = Session.run(gameDir, "/hollowed effect hollow", "tp 0.5 -60 -13.5", "tick 20", "tp 0.5 -60 0.5",
                "tick 3600", "await And we will.", "tick 1");
        inOrder(out, "[entity+] hollowed:the_hollow at 0, -60, -15", "The Hollow has been summoned!",
                "[packet] hollowed:vignette", "[packet] hollowed:glitch_intensity", "[packet] hollowed:damage_flash",
                "[actionbar] too close", "[packet] hollowed:silence", "[packet] hollowed:screen_tear",
                "Until we meet again.", "And we will.", "[packet] hollowed:vignette", "[packet] hollowed:glitch_intensity",
                "[packet] hollowed:silence", "[entity-] hollowed:the_hollow");
        // Pushed 0.4 a tick, the player is 3 blocks away after a few ticks.
        int pushes = out.split("too close").length - 1;
        assertTrue(pushes >= 1 && pushes <= 8, "pushes " + pushes);
        // The greeting is one of these four lines.
        assertTrue(out.matches("(?s).*\\[chat] (Finally\\.|I've been waiting for you\\.|Can you see me now\\?"
                + "|I've always been here\\.)\n.*"));
    }
}
