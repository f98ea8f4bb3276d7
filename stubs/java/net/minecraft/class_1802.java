// Stand-in for Minecraft's class_1802 (Items): not Minecraft's code.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8731 = new class_1792("minecraft:music_disc_11", 1);
    public static final class_1792 field_8144 = new class_1792("minecraft:music_disc_13", 1);

    // Host-side only (the mod never names these): the empty stack's item and what the stand-in
    // world hands the player. Plain names, since their intermediary names were not checked.
    public static final class_1792 AIR = new class_1792("minecraft:air");
    public static final class_1792 BREAD = new class_1792("minecraft:bread");
    public static final class_1792 TORCH = new class_1792("minecraft:torch");
    public static final class_1792 COBBLESTONE = new class_1792("minecraft:cobblestone");
    public static final class_1792 IRON_SWORD = new class_1792("minecraft:iron_sword", 1);
    public static final class_1792 OAK_PLANKS = new class_1792("minecraft:oak_planks");

    private class_1802() {
    }
}
