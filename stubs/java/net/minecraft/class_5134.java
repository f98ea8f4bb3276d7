// Stand-in for Minecraft's class_5134 (EntityAttributes): not Minecraft's code. Only the attributes the mod sets.
package net.minecraft;

public final class class_5134 {
    public static final class_1320 field_23716 = new class_1320(new class_2960("minecraft", "generic.max_health"));
    public static final class_1320 field_23719 = new class_1320(new class_2960("minecraft", "generic.movement_speed"));

    private class_5134() {
    }
}
