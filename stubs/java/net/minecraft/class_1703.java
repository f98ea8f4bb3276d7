// Stand-in for Minecraft's class_1703 (ScreenHandler): not Minecraft's code.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = new class_2371<>();

    /** Host: adds a slot and gives it the next id. */
    public class_1735 addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }
}
