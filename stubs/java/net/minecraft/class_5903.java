// Stand-in for Minecraft's class_5903 (SubtitleS2CPacket): not Minecraft's code.
package net.minecraft;

public class class_5903 implements class_2596<Object> {
    private final class_2561 subtitle;

    public class_5903(class_2561 subtitle) {
        this.subtitle = subtitle;
    }

    /** Host-side: the subtitle text. */
    public class_2561 getSubtitle() {
        return subtitle;
    }
}
