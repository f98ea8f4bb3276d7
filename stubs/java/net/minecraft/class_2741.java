// Stand-in for Minecraft's class_2741 (Properties): not Minecraft's code.
package net.minecraft;

public class class_2741 {
    public static final class_2746 field_12537 = new class_2746("open");
}
