// Stand-in for Minecraft's class_1661 (PlayerInventory): not Minecraft's code. 36 slots; 0-8 are the hotbar.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    public int selectedSlot;
    private final class_1799[] stacks = new class_1799[36];

    public class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        // Gives 36, where Minecraft's player inventory gives 41 because it also counts armor and
        // offhand.
        return stacks.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }
}
