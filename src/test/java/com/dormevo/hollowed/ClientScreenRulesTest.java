/*
 * Takes inventory screenshots at hollowing 0.45 and 0.5 and measures two layers straight from the
 * pixels: the shadow in the box's top-left corner, through cornerShade, and red-edged slots,
 * through markedSlots. Both helpers hard-code the screen geometry, with the inventory box's
 * top-left at (125, 37) on the screenshot.
 */
package com.dormevo.hollowed;

import static com.dormevo.hollowed.ClientScreensTest.shots;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hollowing thresholds the container screen's layers rest on. */
class ClientScreenRulesTest {
    @TempDir
    Path gameDir;

    @Test
    void containerShadowsStartAtHalfAndSlotMarksOnlyAboveIt() throws Exception {
        List<BufferedImage> shots = shots(gameDir, Session.run(gameDir, "/hollowed hollowing add 0.45", "tick 100",
                "screen inventory", "screenshot", "screen none", "/hollowed hollowing add 0.05", "tick 100",
                "screen inventory", "screenshot"));
        // At 0.45 the corner is as bright as the rest of the box (ratio above 0.95); at 0.5 the
        // ratio falls below 0.9.
        assertTrue(cornerShade(shots.get(0)) > 0.95);
        assertTrue(cornerShade(shots.get(1)) < 0.9, "box corner shadows from 0.5");
        for (BufferedImage shot : shots) {
            assertEquals(0, markedSlots(shot), "(h - 0.4) * 10 picks no slot and ghosts stay within half a pixel");
        }
    }

    /** Slots whose 16 by 16 square is edged in red, by an outline (its pulse is at least 10 of 255) or a ghost. */
    private static int markedSlots(BufferedImage shot) {
        int outlined = 0;
        for (int i = 0; i < 40; i++) {
            // Slots 0 to 3 form a column at x 8, y 8 + 18i; 4 to 30 are the nine-wide grid from y
            // 84; 31 to 39 are the row at y 142. For i = 13, (13 - 4) = 9 gives column 0, row 1,
            // so the slot starts at (133, 139).
            int x = 125 + (i < 4 ? 8 : i < 31 ? 8 + 18 * ((i - 4) % 9) : 8 + 18 * (i - 31));
            int y = 37 + (i < 4 ? 8 + 18 * i : i < 31 ? 84 + 18 * ((i - 4) / 9) : 142);
            int red = 0;
            for (int k = 0; k < 16; k++) {
                for (int[] p : new int[][] {{x + k, y}, {x + k, y + 15}, {x, y + k}, {x + 15, y + k}}) {
                    int c = shot.getRGB(p[0], p[1]);
                    // Samples 16 pixels along each edge, 64 in all with the corners counted twice.
                    // A sample is red when its red channel exceeds green by more than 3, and 40
                    // red samples mark the slot.
                    red += (c >> 16 & 0xFF) > (c >> 8 & 0xFF) + 3 ? 1 : 0;
                }
            }
            outlined += red >= 40 ? 1 : 0;
        }
        return outlined;
    }

    /** The brightest of the box's top-left 3 by 3 pixels against the box further down. */
    private static double cornerShade(BufferedImage shot) {
        int corner = 0;
        for (int x = 126; x < 129; x++) {
            for (int y = 38; y < 41; y++) {
                // & 0xFF takes the blue channel of an ARGB pixel. The box is sampled at x 127 on
                // rows 60, 100 and 150, well below the corner; a corner of 150 against a box of
                // 198 gives 0.76.
                corner = Math.max(corner, shot.getRGB(x, y) & 0xFF);
            }
        }
        int box = 0;
        for (int y : new int[] {60, 100, 150}) {
            box = Math.max(box, shot.getRGB(127, y) & 0xFF);
        }
        return corner / (double) box;
    }
}
