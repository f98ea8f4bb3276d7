// Stand-in for Minecraft's class_490 (InventoryScreen): not Minecraft's code.
package net.minecraft;

/** The player's inventory: 4 armor slots, 27 main slots and the 9 hotbar slots. */
public class class_490 extends class_465<class_1703> {
    public class_490(class_1657 player) {
        super(new class_1703(), class_2561.method_43470("Inventory"));
        for (int i = 0; i < 4; i++) {
            field_2797.addSlot(new class_1735(8, 8 + 18 * i));
        }
        for (int i = 0; i < 27; i++) {
            field_2797.addSlot(new class_1735(8 + 18 * (i % 9), 84 + 18 * (i / 9)));
        }
        for (int i = 0; i < 9; i++) {
            field_2797.addSlot(new class_1735(8 + 18 * i, 142));
        }
    }
}
