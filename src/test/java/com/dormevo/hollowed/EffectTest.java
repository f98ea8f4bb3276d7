/*
 * Checks the client effects by running commands, taking screenshots and testing chosen pixels
 * against a plain scene of sky above and grass below. shot finds the n-th saved screenshot in the
 * output, rgb and blue read one pixel, and changed counts the pixels that differ from the plain
 * scene. Most tests chain several effects in one launch and wait enough ticks between them for
 * each to end before the next screenshot.
 */
package com.dormevo.hollowed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EffectTest {
    /**
     * Plain-scene colours: rows with y below 120 are sky, the rest are grass.
     */
    static final int SKY = 0x78A7FF;
    static final int GRASS = 0x5D8C3A;

    @TempDir
    Path gameDir;

    /** The n-th screenshot the output names, as RGB without alpha. */
    static BufferedImage shot(Path dir, String out, int n) throws IOException {
        // The matcher is advanced n + 1 times, so group(1) is the n-th name counted from zero;
        // each step fails with its index if there are too few screenshots.
        Matcher m = Pattern.compile("Saved screenshot as (\\S+)").matcher(out);
        for (int i = 0; i <= n; i++) {
            assertTrue(m.find(), "screenshot " + i);
        }
        return ImageIO.read(dir.resolve("screenshots").resolve(m.group(1)).toFile());
    }

    static int rgb(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    static int blue(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xFF;
    }

    /** Pixels that are not the plain sky or grass. */
    static int changed(BufferedImage image) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // The expected colour depends only on the row, so 0 means nothing is drawn
                // anywhere on the frame.
                n += rgb(image, x, y) == (y < 120 ? SKY : GRASS) ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    void effectCommandsSendTheirPacketAndDrawOnTheFrame() throws Exception {
        List<String> lines = new ArrayList<>(List.of(
                "/hollowed effect vignette 1", "tick 60", "screenshot", "/hollowed effect vignette 0", "tick 120",
                "/hollowed effect sky 1", "tick 1", "screenshot", "/hollowed effect sky 0",
                "/hollowed effect distortion 0.8 40", "tick 1", "screenshot", "tick 45", "screenshot",
                "/hollowed effect glitch 1", "tick 1", "screenshot", "/hollowed effect glitch 0",
                "/hollowed effect screentear", "tick 1", "screenshot", "tick 20",
                "/hollowed effect glitchpulse", "tick 1", "screenshot", "tick 20",
                "/hollowed effect silence 1", "tick 1", "screenshot", "/hollowed effect silence 0"));
        // The breath swells and fades with the clock (to nothing for about 0.4 s in 2.1 s), and the
        // server turns it off every 20 ticks below 0.55: sample it six times over 2.4 s.
        for (int i = 0; i < 6; i++) {
            lines.addAll(List.of("/hollowed effect breath 1", "tick 1", "screenshot", "wait 0.4"));
        }
        String out = Session.run(gameDir, lines.toArray(String[]::new));
        for (String packet : new String[] {"vignette", "sky_corruption", "distortion", "glitch_intensity", "screen_tear",
                "glitch_pulse", "silence", "breath"}) {
            assertTrue(out.contains("[packet] hollowed:" + packet), packet);
        }
        BufferedImage vignette = shot(gameDir, out, 0);
        // A vignette darkens the left edge on the horizon row while the centre stays plain sky.
        assertTrue(blue(vignette, 0, 119) < 60);
        assertEquals(SKY, rgb(vignette, 213, 119));

        BufferedImage sky = shot(gameDir, out, 1);
        // Sky corruption recolours the sky and leaves the grass alone.
        assertNotEquals(SKY, rgb(sky, 213, 10));
        assertEquals(GRASS, rgb(sky, 213, 200));

        BufferedImage distorted = shot(gameDir, out, 2);
        // Distortion shifts colour across the top row, so the left edge has more blue than the
        // right. 45 ticks later its 40-tick duration has run out and the frame is plain again.
        assertTrue(blue(distorted, 1, 10) > blue(distorted, 425, 10));
        assertEquals(0, changed(shot(gameDir, out, 3)));

        // 427 × 120 = 51240 pixels is half of the 427 × 240 frame, so the glitch must change more
        // than half of it.
        assertTrue(changed(shot(gameDir, out, 4)) > 427 * 120);

        int tear = changed(shot(gameDir, out, 5));
        // A tear must change between 760 and 1708 pixels.
        assertTrue(tear >= 2 * 380 && tear <= 4 * 427);

        BufferedImage pulse = shot(gameDir, out, 6);
        int rows = 0;
        // Samples the 120 even rows of the centre column; at least 100 of them must differ for the
        // pulse.
        for (int y = 0; y < 240; y += 2) {
            rows += rgb(pulse, 213, y) == (y < 120 ? SKY : GRASS) ? 0 : 1;
        }
        assertTrue(rows >= 100);

        BufferedImage silence = shot(gameDir, out, 7);
        // Silence draws only a thin border: the pixel at x 1 loses some blue while x 5 is still
        // plain sky.
        assertTrue(blue(silence, 1, 60) < 255);
        assertEquals(SKY, rgb(silence, 5, 60));

        int breath = 0;
        for (int i = 8; i < 14; i++) {
            // Keeps the highest red byte of the bottom-centre pixel over the six breath samples.
            // It must beat the grass red 0x5D, which it does when at least one sample catches the
            // swell.
            breath = Math.max(breath, rgb(shot(gameDir, out, i), 213, 239) >> 16);
        }
        assertTrue(breath > GRASS >> 16);
    }

    @Test
    void fakeCrashCoversTheScreenUntilAKeyIsPressed() throws Exception {
        String out = Session.run(gameDir, "/hollowed effect fakecrash", "tick 30", "screenshot", "tick 30", "screenshot",
                "key", "tick 1", "screenshot");
        assertTrue(out.contains("[packet] hollowed:fake_crash"));
        assertTrue(out.contains("Press any key to exit fake crash screen"));
        int fading = blue(shot(gameDir, out, 0), 213, 200);
        // After 30 ticks the grass blue of 0x3A is fading but not yet gone.
        assertTrue(fading > 0 && fading < (GRASS & 0xFF));
        BufferedImage crash = shot(gameDir, out, 1);
        // After 60 ticks more than 4/5 of the 102480 pixels, that is over 81984, must be pure
        // black.
        assertTrue(Arrays.stream(crash.getRGB(0, 0, 427, 240, null, 0, 427)).filter(c -> (c & 0xFFFFFF) == 0).count()
                > 427 * 240 * 4 / 5);
        // A key press removes the crash screen, so the next frame is plain.
        assertEquals(0, changed(shot(gameDir, out, 2)));
    }

    @Test
    void silenceDropsEverySoundUntilItEnds() throws Exception {
        String out = Session.run(gameDir, "/hollowed effect silence 1", "tick 1", "/hollowed trigger wrongsound",
                "/hollowed trigger fakedamage", "tick 1", "/hollowed effect silence 0", "tick 1",
                "/hollowed trigger fakedamage");
        // The -1 limit keeps trailing empty pieces, so the count is exact: only the hurt sound
        // made after silence ends is played.
        assertEquals(1, out.split("\\[sound\\]", -1).length - 1);
        assertTrue(out.indexOf("[sound] minecraft:entity.player.hurt") > out.indexOf("Silence DISABLED"));
    }

    @Test
    void falsePresenceIsDrawnWhereTheServerPutsIt() throws Exception {
        String out = Session.run(gameDir, "/hollowed trigger falsepresence", "look 15 0", "tick 1", "screenshot");
        BufferedImage frame = shot(gameDir, out, 0);
        // After turning 15 degrees, at least one of the two points near either side of the horizon
        // must be drawn over.
        assertTrue(Math.min(blue(frame, 343, 115), blue(frame, 11, 115)) < 255);
    }

    @Test
    void vignetteEasesInFasterThanOutAndTimersRunOut() throws Exception {
        String out = Session.run(gameDir, "/hollowed effect vignette 1", "tick 10", "screenshot", "tick 50",
                "/hollowed effect vignette 0", "tick 10", "screenshot", "tick 100", "/hollowed effect distortion 1 30",
                "/hollowed effect screentear", "/hollowed effect glitchpulse", "/hollowed trigger fakedamage", "tick 1",
                "screenshot", "tick 40", "screenshot");
        BufferedImage rising = shot(gameDir, out, 0);
        // Ten ticks after turning on, the vignette reaches the left edge but not x 40. Ten ticks
        // after turning off it still darkens x 40, so it eases in faster than it fades out.
        assertTrue(blue(rising, 0, 119) < 255);
        assertEquals(SKY, rgb(rising, 40, 119));
        assertTrue(blue(shot(gameDir, out, 1), 40, 119) < 200);
        BufferedImage flash = shot(gameDir, out, 2);
        // The fake damage flash lifts the centre's red above 150.
        assertTrue((rgb(flash, 213, 119) >> 16) > 150);
        // 40 ticks later every timer started here, including the 30-tick distortion, has run out.
        assertEquals(0, changed(shot(gameDir, out, 3)));
    }
}
