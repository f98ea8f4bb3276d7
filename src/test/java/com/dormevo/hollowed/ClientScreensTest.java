/*
 * Runs client sessions that save screenshots, then checks exact pixel colours and counts to see
 * each hollowing effect on the title, loading, death, inventory and world screens. shots finds the
 * saved file names in the log and loads them in order, so list indexes follow the order of
 * "screenshot" lines in the script. Most checks compare a shot against one taken at a lower
 * hollowing. Each threshold is crossed by adding to hollowing and then ticking 100 before the next
 * screen opens.
 */
package com.dormevo.hollowed;

import static com.dormevo.hollowed.SystemsTest.times;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's mixins and entity renderers, each job through the start, checked on the saved screenshots.
 * The test resources give the watcher (white), The Hollow (red), its glitch (cyan) and the noise overlay
 * (its top-left quarter white, the rest clear) visible textures in place of the blank placeholders.
 */
class ClientScreensTest {
    @TempDir
    Path gameDir;

    @Test
    void titleScreenStopsTheMusicDropsTheSplashAndTintsByHollowing() throws Exception {
        // Forty title screens at hollowing 0 give the random renamed buttons or second splash
        // chances to show, then one more screen is taken at 0.9.
        List<String> lines = new ArrayList<>(List.of(times(40, "screen title", "screenshot")));
        lines.addAll(List.of("screen none", "/hollowed hollowing add 0.9", "tick 100", "screen title", "screenshot"));
        String log = Session.run(gameDir, lines.toArray(String[]::new));
        List<BufferedImage> shots = shots(gameDir, log);
        // Each title visit logs menu music starting and then stopping, and both counts must be 42.
        assertEquals(42, count(log, "[music] menu"));
        assertEquals(42, count(log, "[music] stopped"));
        assertTrue(shots.stream().allMatch(s -> count(s, 0xFFFFFF00) == 0), "the yellow splash stays hidden");
        assertTrue(shots.stream().allMatch(s -> count(s, 0xFF7A8FA6) == 0), "the stand-in panorama under the background");
        // Renamed buttons show as a non-white pixel at (180, 117) beside white at (198, 117);
        // otherwise a splash that reaches past x 365 counts.
        assertTrue(shots.subList(0, 40).stream().anyMatch(s -> s.getRGB(180, 117) != 0xFFFFFFFF
                && s.getRGB(198, 117) == 0xFFFFFFFF || hollowSplash(s)), "renamed buttons or the second splash");
        assertEquals(0, count(shots.get(0), 0xFF010000));
        assertEquals(0xFF000000, shots.get(0).getRGB(10, 217));
        BufferedImage hollowed = shots.get(40);
        // At 0.9, more than a third of the 427 by 240 shot is the tint colour 0xFF010000, and the
        // pixel at (10, 217) is neither black nor tint, so the bottom text is drawn.
        assertTrue(count(hollowed, 0xFF010000) > 427 * 240 / 3, "red tint over the background");
        int bottomText = hollowed.getRGB(10, 217);
        assertTrue(bottomText != 0xFF010000 && bottomText != 0xFF000000, "bottom message from 0.3");
    }

    @Test
    void loadingOverlayDarkensAndDrawsItsOwnBarAndText() throws Exception {
        // A resource reload brings up the loading overlay: over half the screen is black, and
        // pixels in the bar and text colours are present.
        BufferedImage shot = shots(gameDir, Session.run(gameDir, "reload", "screenshot")).get(0);
        assertTrue(count(shot, 0xFF000000) > 427 * 240 / 2, "the black cover over the overlay's own background and bar");
        assertTrue(count(shot, 0xFF0A0A0A) > 100, "the fake progress bar");
        assertTrue(count(shot, 0xFF5F0000) > 50, "the dark red loading text");
    }

    @Test
    void deathScreenGetsTheSubstituteTitleAndRenamedRespawnButtonWhenHollowed() throws Exception {
        List<String> lines = new ArrayList<>(List.of("die", "screenshot", "respawn", "/hollowed hollowing add 0.78",
                "tick 100"));
        // Thirty-six deaths at 0.78 give the random title and label chances to show. At hollowing
        // 0 there are no 0xFFAA0000 title pixels and the respawn label reads as 7 characters.
        lines.addAll(List.of(times(36, "die", "screenshot", "respawn")));
        List<BufferedImage> shots = shots(gameDir, Session.run(gameDir, lines.toArray(String[]::new)));
        assertEquals(0, count(shots.get(0), 0xFFAA0000));
        assertEquals(7, respawnLabelLength(shots.get(0)));
        List<BufferedImage> hollowed = shots.subList(1, shots.size());
        assertTrue(hollowed.stream().anyMatch(s -> count(s, 0xFFAA0000) > 100), "a substitute title");
        assertTrue(hollowed.stream().anyMatch(s -> List.of(4, 5, 6, 8).contains(respawnLabelLength(s))),
                "a renamed respawn button");
    }

    @Test
    void inventoryShowsGhostSlotsAndBoxShadowsWhenHollowed() throws Exception {
        List<BufferedImage> shots = shots(gameDir, Session.run(gameDir, "screen inventory", "screenshot",
                "screen none", "/hollowed hollowing add 0.9", "tick 100", "screen inventory", "screenshot", "tick 1",
                "screenshot"));
        assertEquals(0, reddishSlots(shots.get(0)));
        assertEquals(0xFFC6C6C6, shots.get(0).getRGB(126, 38));
        // At 0.9, at least 10 slot centres are reddish. In one of the two frames, the corner's red
        // channel must fall under 80% of the box's brightest red along x 127.
        assertTrue(reddishSlots(shots.get(1)) >= 10, "ghost and outlined slots");
        // Two frames, as a random red glitch line may cross the corner in one.
        assertTrue(shots.subList(1, 3).stream().anyMatch(shot -> (shot.getRGB(126, 38) >> 16 & 0xFF) < 0.8
                * Stream.of(60, 100, 150).mapToInt(y -> shot.getRGB(127, y) >> 16 & 0xFF).max().getAsInt()),
                "corner shadow in the box");
    }

    @Test
    void everyScreenGetsNoiseFromFifteenPercentAndCornerShadowsFromHalf() throws Exception {
        List<BufferedImage> shots = shots(gameDir, Session.run(gameDir, "/hollowed hollowing add 0.1", "tick 100",
                "screen inventory", "screenshot", "screen none", "/hollowed hollowing add 0.05", "tick 100",
                "screen inventory", "screenshot", "screen none", "/hollowed hollowing add 0.35", "tick 100",
                "screen inventory", "screenshot"));
        // Over the world's grass (centre) and sky (corner), green channels 0x8C and 0xA7.
        assertEquals(0xFF5D8C3A, shots.get(0).getRGB(60, 120));
        // Noise at 0.15 lifts the grass pixel's green above 0x8C, while the sky corner stays at or
        // above 0xA7.
        assertTrue((shots.get(1).getRGB(60, 120) >> 8 & 0xFF) > 0x8C, "noise from 0.15");
        assertTrue((shots.get(1).getRGB(6, 6) >> 8 & 0xFF) >= 0xA7, "no corner shadow below 0.5");
        // At 0.5 the grass is lighter still, and the corner is more than 20 darker than the sky.
        int noise = shots.get(2).getRGB(60, 120) >> 8 & 0xFF, corner = shots.get(2).getRGB(6, 6) >> 8 & 0xFF;
        assertTrue(noise > (shots.get(1).getRGB(60, 120) >> 8 & 0xFF) && corner < 0xA7 - 20,
                "stronger noise, and corner shadows from 0.5");
    }

    @Test
    void screenshotsAreAlteredFromFortyFivePercentSubtlyThenPlainly() throws Exception {
        // Twenty shots at 0.44, sixty after adding 0.08 and forty after adding 0.5; each group is
        // compared with its own most common frame.
        List<String> lines = new ArrayList<>(List.of("/hollowed hollowing add 0.44", "tick 100"));
        lines.addAll(List.of(times(20, "screenshot")));
        lines.addAll(List.of("/hollowed hollowing add 0.08", "tick 100"));
        lines.addAll(List.of(times(60, "screenshot")));
        lines.addAll(List.of("/hollowed hollowing add 0.5", "tick 100"));
        lines.addAll(List.of(times(40, "screenshot")));
        List<BufferedImage> shots = shots(gameDir, Session.run(gameDir, lines.toArray(String[]::new)));
        List<int[]> below = alterations(shots.subList(0, 20));
        List<int[]> tier1 = alterations(shots.subList(20, 80));
        List<int[]> tier3 = alterations(shots.subList(80, 120));
        assertTrue(below.stream().allMatch(a -> a[0] == 0), "never altered below 0.45");
        assertTrue(tier1.stream().anyMatch(a -> a[0] > 0), "some altered at 0.52");
        assertTrue(tier1.stream().allMatch(a -> a[1] <= 21), "only subtly at 0.52");
        assertTrue(tier1.stream().anyMatch(a -> a[2] > 0) && Stream.concat(below.stream(), tier1.stream())
                .allMatch(a -> a[3] == 0), "tinted red, never blue: the image's pixels are ABGR");
        assertTrue(tier3.stream().anyMatch(a -> a[1] >= 35), "plainly at 0.82");
    }

    @Test
    void watcherAndTheHollowAreDrawnByTheirRenderersInTheDark() throws Exception {
        // The Hollow comes behind the player (-z), seen facing 180; then the watcher behind that (+z), seen facing 0.
        List<String> lines = new ArrayList<>(List.of(times(3, "look 0 0", "/hollowed effect hollow", "look 180 0", "tick 1",
                "screenshot")));
        lines.addAll(List.of("/hollowed trigger watcherclose", "look 0 0", "tick 1", "screenshot"));
        List<BufferedImage> shots = shots(gameDir, Session.run(gameDir, lines.toArray(String[]::new)));
        // At light 0 the white watcher texture shows as 0xFF0F0F0F, and the Hollow's red or cyan
        // as 0xFF0F0000 or 0xFF000F0F at the centre pixel (213, 130).
        assertTrue(count(shots.get(3), 0xFF0F0F0F) > 50, "the watcher, white at light 0");
        assertTrue(shots.subList(0, 3).stream().anyMatch(s -> {
            int centre = s.getRGB(213, 130);
            return centre == 0xFF0F0000 || centre == 0xFF000F0F;
        }), "The Hollow ahead, red or its cyan glitch at light 0");
    }

    /**
     * Per shot of the world, {rows with a few changed pixels, largest change of a channel there, most red gained, most
     * blue gained} against the most common of the shots, the world unaltered; rows are counted from 50 down, below the
     * fake debug text. The bounds 21 and 35 are 8% and 14% of a full channel.
     */
    private static List<int[]> alterations(List<BufferedImage> shots) {
        List<int[]> frames = shots.stream().map(s -> s.getRGB(0, 0, 427, 240, null, 0, 427)).toList();
        // The most repeated frame is taken as the unaltered world; finding it compares every frame
        // with every other.
        int[] plain = frames.stream()
                .max(Comparator.comparingLong(f -> frames.stream().filter(g -> Arrays.equals(f, g)).count())).get();
        return frames.stream().map(frame -> {
            int rows = 0, largest = 0, red = 0, blue = 0;
            for (int y = 0; y < 240; y++) {
                int changed = 0, change = 0;
                for (int i = y * 427; i < y * 427 + 427; i++) {
                    int c = frame[i], p = plain[i];
                    if (c != p) {
                        changed++;
                        // change is the largest single-channel difference of any changed pixel in
                        // the row. The red and blue gains are kept over every row, including rows
                        // left out of the count below.
                        change = Math.max(change, Math.max(Math.abs((c >> 16 & 0xFF) - (p >> 16 & 0xFF)),
                                Math.max(Math.abs((c >> 8 & 0xFF) - (p >> 8 & 0xFF)), Math.abs((c & 0xFF) - (p & 0xFF)))));
                        red = Math.max(red, (c >> 16 & 0xFF) - (p >> 16 & 0xFF));
                        blue = Math.max(blue, (c & 0xFF) - (p & 0xFF));
                    }
                }
                // Rows above 50 and rows with 350 or more of their 427 pixels changed are left out
                // of rows and largest.
                if (y >= 50 && changed > 0 && changed < 350) {
                    rows++;
                    largest = Math.max(largest, change);
                }
            }
            return new int[] {rows, largest, red, blue};
        }).toList();
    }

    /** HollowedTitleScreenMixin's splash reaches further right than TitleScreenMixin's. */
    private static boolean hollowSplash(BufferedImage shot) {
        for (int y = 66; y < 80; y++) {
            for (int x = 365; x < 400; x++) {
                // Any 0xFF8B0000 pixel in x 365 to 399, rows 66 to 79, counts as the splash
                // reaching that far.
                if (shot.getRGB(x, y) == 0xFF8B0000) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int respawnLabelLength(BufferedImage shot) {
        int first = -1, last = -1;
        for (int x = 113; x < 313; x++) {
            if (shot.getRGB(x, 140) == 0xFFFFFFFF) {
                last = x;
                first = first < 0 ? x : first;
            }
        }
        // Spans the white pixels on row 140 and assumes 6 columns per character: seven glyphs 5
        // wide with 1-pixel gaps span last - first = 40, and (40 + 2) / 6 = 7. A row with no white
        // gives 0.
        return first < 0 ? 0 : (last - first + 2) / 6;
    }

    private static int reddishSlots(BufferedImage shot) {
        int reddish = 0;
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 9; column++) {
                // Samples the centre of each grid and hotbar slot; the hotbar row sits 4 pixels
                // lower, at 142 rather than 138. A centre whose red exceeds green by more than 8
                // counts as reddish.
                int c = shot.getRGB(125 + 8 + 18 * column + 8, 37 + 84 + 18 * row + (row == 3 ? 4 : 0) + 8);
                reddish += (c >> 16 & 0xFF) > (c >> 8 & 0xFF) + 8 ? 1 : 0;
            }
        }
        return reddish;
    }

    static List<BufferedImage> shots(Path gameDir, String log) throws IOException {
        List<BufferedImage> shots = new ArrayList<>();
        Matcher saved = Pattern.compile("Saved screenshot as (\\S+)").matcher(log);
        while (saved.find()) {
            shots.add(ImageIO.read(gameDir.resolve("screenshots").resolve(saved.group(1)).toFile()));
        }
        return shots;
    }

    static int count(BufferedImage shot, int argb) {
        // Counts pixels whose whole ARGB value, alpha included, equals argb.
        return (int) Arrays.stream(shot.getRGB(0, 0, shot.getWidth(), shot.getHeight(), null, 0, shot.getWidth()))
                .filter(c -> c == argb).count();
    }

    static int count(String log, String line) {
        // Limit -1 keeps the trailing empty piece, so occurrences are pieces minus one: "a[x]b[x]"
        // split on "[x]" gives three pieces, so two hits. Pattern.quote keeps the brackets
        // literal.
        return log.split(Pattern.quote(line), -1).length - 1;
    }
}
