// Stand-in for Minecraft's world generation: not Minecraft's code. What a new flat world holds near the
// spawn for the mod's systems to find: a bed, a chest, a sign, a jukebox playing a disc, a torch, a door,
// a few mobs, and a few stacks in the player's inventory.
package standin.game;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2619;
import net.minecraft.class_2621;
import net.minecraft.class_2625;
import net.minecraft.class_8242;
import org.jetbrains.annotations.Nullable;

final class World {
    static final int SPAWN_Y = class_1937.GROUND_Y + 1;

    private World() {
    }

    static void populate(class_1937 world) {
        int y = SPAWN_Y;
        class_2338 foot = new class_2338(3, y, 0);
        world.method_8652(foot, class_2246.RED_BED.method_9564(), 2);
        world.method_8652(foot.method_10093(class_2244.method_24163(world.method_8320(foot))),
                class_2246.RED_BED.method_9564().with(class_2244.HEAD, true), 2);

        class_2338 chestPos = new class_2338(-3, y, 0);
        world.method_8652(chestPos, class_2246.field_10034.method_9564(), 2);
        class_2621 chest = new class_2621(chestPos, 27);
        chest.method_5447(0, new class_1799(class_1802.BREAD, 5));
        chest.method_5447(1, new class_1799(class_1802.COBBLESTONE, 32));
        chest.method_5447(2, new class_1799(class_1802.field_8731, 1));
        world.addBlockEntity(chest);

        class_2338 signPos = new class_2338(0, y, 3);
        world.method_8652(signPos, class_2246.OAK_SIGN.method_9564(), 2);
        world.addBlockEntity(new class_2625(signPos, text("Welcome", "home", "", ""), text("", "", "", "")));

        class_2338 jukeboxPos = new class_2338(-3, y, 3);
        world.method_8652(jukeboxPos, class_2246.field_10223.method_9564(), 2);
        class_2619 jukebox = new class_2619(jukeboxPos);
        jukebox.setRecord(new class_1799(class_1802.field_8144, 1));
        world.addBlockEntity(jukebox);

        world.method_8652(new class_2338(2, y, 2), class_2246.field_10336.method_9564(), 2);
        world.method_8652(new class_2338(0, y, -3), class_2246.field_10149.method_9564(), 2);

        // Minecraft places no mobs at fixed spots when a world is created; this stub always puts a
        // zombie, a cow and a villager at these offsets from the origin.
        spawn(world, class_1299.ZOMBIE, 6, y, 6);
        spawn(world, class_1299.COW, -6, y, 5);
        spawn(world, class_1299.VILLAGER, 5, y, -6);
    }

    private static class_8242 text(String a, String b, String c, String d) {
        return new class_8242(class_2561.method_43470(a), class_2561.method_43470(b), class_2561.method_43470(c),
                class_2561.method_43470(d));
    }

    private static void spawn(class_1937 world, class_1299<class_1314> type, double x, double y, double z) {
        class_1314 mob = type.create(world);
        mob.method_5814(x + 0.5, y, z + 0.5);
        world.method_8649(mob);
    }

    /**
     * A new player in Minecraft starts with an empty inventory; this stub instead fills slots 0 to
     * 3 and slot 9 before the player joins.
     */
    static void fillInventory(class_1657 player) {
        player.method_31548().method_5447(0, new class_1799(class_1802.IRON_SWORD, 1));
        player.method_31548().method_5447(1, new class_1799(class_1802.TORCH, 16));
        player.method_31548().method_5447(2, new class_1799(class_1802.BREAD, 8));
        player.method_31548().method_5447(3, new class_1799(class_1802.OAK_PLANKS, 64));
        player.method_31548().method_5447(9, new class_1799(class_1802.COBBLESTONE, 48));
    }

    /** The nearest bed block within 8 blocks. */
    @Nullable
    static class_2338 findBed(class_1937 world, class_2338 around) {
        for (int r = 0; r <= 8; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        class_2338 pos = around.method_10069(dx, dy, dz);
                        if (world.method_8320(pos).method_26204() instanceof class_2244) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }
}
