// Stand-in for Minecraft's class_4011 (ResourceReload): not Minecraft's code.
package net.minecraft;

/** A reload that advances a fixed step each frame. */
public class class_4011 {
    private final float step;
    private float progress;

    public class_4011(float step) {
        this.step = step;
    }

    /** Host: one frame of loading. */
    public void advance() {
        progress = Math.min(1, progress + step);
    }

    /** Host: done once the progress reaches 1. */
    public boolean isDone() {
        return progress >= 1;
    }

    /** getProgress, from 0 to 1 */
    public float method_18229() {
        return progress;
    }
}
