// Stand-in for Minecraft's class_5905 (TitleFadeS2CPacket): not Minecraft's code.
package net.minecraft;

public class class_5905 implements class_2596<Object> {
    public class_5905(int fadeInTicks, int stayTicks, int fadeOutTicks) {
    }
}
