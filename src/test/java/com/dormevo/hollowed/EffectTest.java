package com.dormevo.hollowed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.loader.Launch;

class EffectTest {
    static final int SKY = 0x78A7FF;
    static final int GRASS = 0x5D8C3A;

    @TempDir
    Path gameDir;

    /**
     * Session.run with waits: "pause <ms>" once every line before it has run (the game answers the unknown
     * line "markN." when it gets there); "await <text>" until the output holds the text, 60 s at most.
     */
    static String play(Path dir, String... lines) throws Exception {
        StringBuffer seen = new StringBuffer();
        Deque<String> todo = new ArrayDeque<>(List.of(lines));
        todo.add("quit");
        int[] marks = {0};
        BufferedReader in = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                String line = todo.poll();
                if (line == null || !line.matches("(pause|wait|await) .*")) {
                    return line;
                }
                String[] w = line.split(" ", 2);
                try {
                    if (w[0].equals("pause")) {
                        String mark = "mark" + ++marks[0] + ".";
                        todo.push("wait " + w[1]);
                        todo.push("await Unknown line: " + mark);
                        return mark;
                    } else if (w[0].equals("wait")) {
                        Thread.sleep(Long.parseLong(w[1]));
                    } else {
                        for (long end = System.nanoTime() + 60_000_000_000L; !seen.toString().contains(w[1])
                                && System.nanoTime() < end; ) {
                            Thread.sleep(50);
                        }
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return "";
            }
        };
        return Session.capture(() -> {
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    seen.append(new String(b, off, len, StandardCharsets.UTF_8));
                }
            }, true, StandardCharsets.UTF_8));
            Launch.launch(new String[] {"--gameDir", dir.toString()}, in);
        });
    }

    /** The n-th screenshot the output names, as RGB without alpha. */
    static BufferedImage shot(Path dir, String out, int n) throws IOException {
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
            lines.addAll(List.of("/hollowed effect breath 1", "tick 1", "screenshot", "pause 400"));
        }
        String out = play(gameDir, lines.toArray(String[]::new));
        for (String packet : new String[] {"vignette", "sky_corruption", "distortion", "glitch_intensity", "screen_tear",
                "glitch_pulse", "silence", "breath"}) {
            assertTrue(out.contains("[packet] hollowed:" + packet), packet);
        }
        BufferedImage vignette = shot(gameDir, out, 0);
        assertTrue(blue(vignette, 0, 119) < 60);
        assertEquals(SKY, rgb(vignette, 213, 119));

        BufferedImage sky = shot(gameDir, out, 1);
        assertNotEquals(SKY, rgb(sky, 213, 10));
        assertEquals(GRASS, rgb(sky, 213, 200));

        BufferedImage distorted = shot(gameDir, out, 2);
        assertTrue(blue(distorted, 1, 10) > blue(distorted, 425, 10));
        assertEquals(0, changed(shot(gameDir, out, 3)));

        assertTrue(changed(shot(gameDir, out, 4)) > 427 * 120);

        int tear = changed(shot(gameDir, out, 5));
        assertTrue(tear >= 2 * 380 && tear <= 4 * 427);

        BufferedImage pulse = shot(gameDir, out, 6);
        int rows = 0;
        for (int y = 0; y < 240; y += 2) {
            rows += rgb(pulse, 213, y) == (y < 120 ? SKY : GRASS) ? 0 : 1;
        }
        assertTrue(rows >= 100);

        BufferedImage silence = shot(gameDir, out, 7);
        assertTrue(blue(silence, 1, 60) < 255);
        assertEquals(SKY, rgb(silence, 5, 60));

        int breath = 0;
        for (int i = 8; i < 14; i++) {
            breath = Math.max(breath, rgb(shot(gameDir, out, i), 213, 239) >> 16);
        }
        assertTrue(breath > GRASS >> 16);
    }

    @Test
    void fakeCrashCoversTheScreenUntilAKeyIsPressed() throws Exception {
        String out = play(gameDir, "/hollowed effect fakecrash", "tick 30", "screenshot", "tick 30", "screenshot",
                "key", "tick 1", "screenshot");
        assertTrue(out.contains("[packet] hollowed:fake_crash"));
        assertTrue(out.contains("Press any key to exit fake crash screen"));
        int fading = blue(shot(gameDir, out, 0), 213, 200);
        assertTrue(fading > 0 && fading < (GRASS & 0xFF));
        BufferedImage crash = shot(gameDir, out, 1);
        assertTrue(Arrays.stream(crash.getRGB(0, 0, 427, 240, null, 0, 427)).filter(c -> (c & 0xFFFFFF) == 0).count()
                > 427 * 240 * 4 / 5);
        assertEquals(0, changed(shot(gameDir, out, 2)));
    }

    @Test
    void silenceDropsEverySoundUntilItEnds() throws Exception {
        String out = play(gameDir, "/hollowed effect silence 1", "tick 1", "/hollowed trigger wrongsound",
                "/hollowed trigger fakedamage", "tick 1", "/hollowed effect silence 0", "tick 1",
                "/hollowed trigger fakedamage");
        assertEquals(1, out.split("\\[sound\\]", -1).length - 1);
        assertTrue(out.indexOf("[sound] minecraft:entity.player.hurt") > out.indexOf("Silence DISABLED"));
    }

    @Test
    void falsePresenceIsDrawnWhereTheServerPutsIt() throws Exception {
        String out = play(gameDir, "/hollowed trigger falsepresence", "look 15 0", "tick 1", "screenshot");
        BufferedImage frame = shot(gameDir, out, 0);
        assertTrue(Math.min(blue(frame, 343, 115), blue(frame, 11, 115)) < 255);
    }

    @Test
    void vignetteEasesInFasterThanOutAndTimersRunOut() throws Exception {
        String out = play(gameDir, "/hollowed effect vignette 1", "tick 10", "screenshot", "tick 50",
                "/hollowed effect vignette 0", "tick 10", "screenshot", "tick 100", "/hollowed effect distortion 1 30",
                "/hollowed effect screentear", "/hollowed effect glitchpulse", "/hollowed trigger fakedamage", "tick 1",
                "screenshot", "tick 40", "screenshot");
        BufferedImage rising = shot(gameDir, out, 0);
        assertTrue(blue(rising, 0, 119) < 255);
        assertEquals(SKY, rgb(rising, 40, 119));
        assertTrue(blue(shot(gameDir, out, 1), 40, 119) < 200);
        BufferedImage flash = shot(gameDir, out, 2);
        assertTrue((rgb(flash, 213, 119) >> 16) > 150);
        assertEquals(0, changed(shot(gameDir, out, 3)));
    }
}
