// Stand-in for Minecraft's class_5602 (EntityModelLayers): not Minecraft's code.
package net.minecraft;

public class class_5602 {
    /** PLAYER */
    public static final class_5601 field_27577 = new class_5601();
}
