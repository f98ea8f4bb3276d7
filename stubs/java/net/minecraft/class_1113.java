// Stand-in for Minecraft's class_1113 (SoundInstance): not Minecraft's code.
package net.minecraft;

/** A sound to play: its id and where it plays. */
public class class_1113 {
    public final class_2960 id;
    public final double x;
    public final double y;
    public final double z;

    public class_1113(class_2960 id, double x, double y, double z) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
