// Stand-in for Minecraft's class_2661 (DisconnectS2CPacket): not Minecraft's code.
package net.minecraft;

public class class_2661 implements class_2596<Object> {
    private final class_2561 reason;

    public class_2661(class_2561 reason) {
        this.reason = reason;
    }

    /** Host-side: the kick message. */
    public class_2561 getReason() {
        return reason;
    }
}
