// Stand-in for Minecraft's class_5904 (TitleS2CPacket): not Minecraft's code.
package net.minecraft;

public class class_5904 implements class_2596<Object> {
    private final class_2561 title;

    public class_5904(class_2561 title) {
        this.title = title;
    }

    /** Host-side: the title text. */
    public class_2561 getTitle() {
        return title;
    }
}
