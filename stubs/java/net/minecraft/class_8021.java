// Stand-in for Minecraft's class_8021 (Widget): not Minecraft's code.
package net.minecraft;

public interface class_8021 {
    /** getX */
    int method_46426();

    /** getY */
    int method_46427();

    /** getWidth */
    int method_25368();

    /** getHeight */
    int method_25364();
}
