// Stand-in for Minecraft's class_2499 (NbtList): not Minecraft's code.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public class_2499() {
    }

    @Override
    public byte getType() {
        return LIST;
    }

    /** getCompound: a new empty compound when out of range or not a compound. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 c ? c : new class_2487();
    }
}
