// Stand-in for Minecraft's class_2246 (Blocks): not Minecraft's code. The blocks the mod names, and two the stand-in world places.
package net.minecraft;

/**
 * Each block is a plain class_2248 and none is a subclass such as Minecraft's ChestBlock,
 * DoorBlock, TorchBlock or SignBlock, so a check for those types never matches here.
 */
public class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air");
    public static final class_2248 field_10340 = new class_2248("stone");
    public static final class_2248 field_10219 = new class_2248("grass_block");
    public static final class_2248 field_10566 = new class_2248("dirt");
    public static final class_2248 field_10445 = new class_2248("cobblestone");
    public static final class_2248 field_10161 = new class_2248("oak_planks");
    public static final class_2248 field_10382 = new class_2248("water");
    public static final class_2248 field_10164 = new class_2248("lava");
    public static final class_2248 field_10102 = new class_2248("sand");
    public static final class_2248 field_10534 = new class_2248("red_sand");
    public static final class_2248 field_10255 = new class_2248("gravel");
    public static final class_2248 field_10431 = new class_2248("oak_log");
    public static final class_2248 field_10503 = new class_2248("oak_leaves");
    public static final class_2248 field_10033 = new class_2248("glass");
    public static final class_2248 field_27115 = new class_2248("tinted_glass");
    public static final class_2248 field_10336 = new class_2248("torch");
    public static final class_2248 field_10099 = new class_2248("wall_torch");
    public static final class_2248 field_10036 = new class_2248("fire");
    public static final class_2248 field_16541 = new class_2248("lantern");
    public static final class_2248 field_22110 = new class_2248("soul_lantern");
    public static final class_2248 field_22092 = new class_2248("soul_torch");
    public static final class_2248 field_10034 = new class_2248("chest");
    public static final class_2248 field_9980 = new class_2248("crafting_table");
    public static final class_2248 field_10181 = new class_2248("furnace");
    public static final class_2248 field_16328 = new class_2248("barrel");
    public static final class_2248 field_16334 = new class_2248("smoker");
    public static final class_2248 field_16333 = new class_2248("blast_furnace");
    public static final class_2248 field_10535 = new class_2248("anvil");
    public static final class_2248 field_10485 = new class_2248("enchanting_table");
    public static final class_2248 field_10333 = new class_2248("brewing_stand");
    public static final class_2248 field_10504 = new class_2248("bookshelf");
    public static final class_2248 field_10223 = new class_2248("jukebox");
    public static final class_2248 field_10179 = new class_2248("note_block");
    /**
     * Doors and trapdoors get a single property here, while Minecraft's doors carry several, such
     * as facing, half, hinge, open and powered.
     */
    public static final class_2248 field_10149 = new class_2248("oak_door", class_2741.field_12537);
    public static final class_2248 field_10521 = new class_2248("spruce_door", class_2741.field_12537);
    public static final class_2248 field_10352 = new class_2248("birch_door", class_2741.field_12537);
    public static final class_2248 field_10403 = new class_2248("dark_oak_door", class_2741.field_12537);
    public static final class_2248 field_9973 = new class_2248("iron_door", class_2741.field_12537);
    public static final class_2248 field_10137 = new class_2248("oak_trapdoor", class_2741.field_12537);
    public static final class_2248 field_10323 = new class_2248("spruce_trapdoor", class_2741.field_12537);
    public static final class_2248 field_10495 = new class_2248("flower_pot");
    public static final class_2248 field_10151 = new class_2248("potted_poppy");
    public static final class_2248 field_10354 = new class_2248("potted_dandelion");
    public static final class_2248 field_10114 = new class_2248("soul_sand");
    public static final class_2248 field_10402 = new class_2248("mycelium");
    public static final class_2248 field_10166 = new class_2248("bone_block");
    public static final class_2248 field_22126 = new class_2248("crimson_planks");
    public static final class_2248 field_23869 = new class_2248("blackstone");
    public static final class_2248 field_22423 = new class_2248("crying_obsidian");
    public static final class_2248 field_22090 = new class_2248("soul_soil");
    public static final class_2248 field_10541 = new class_2248("nether_wart_block");
    // The host alone uses these two.
    public static final class_2248 RED_BED = new class_2244("red_bed");
    /**
     * A plain block here, whereas Minecraft's oak sign is a sign block that has a sign block
     * entity.
     */
    public static final class_2248 OAK_SIGN = new class_2248("oak_sign");
}
