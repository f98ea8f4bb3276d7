// Stand-in for Minecraft's class_1799 (ItemStack): not Minecraft's code.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);

    private final class_1792 item;
    private int count;
    private @Nullable class_2561 customName;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == class_1802.AIR || count <= 0;
    }

    /** getCount: 0 when empty. */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        this.count = count;
    }

    /** decrement */
    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    /** getMaxCount */
    public int method_7914() {
        return item.getMaxCount();
    }

    /** copy: the same item, count and custom name; EMPTY for an empty stack. */
    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.customName = customName;
        return copy;
    }

    /** hasCustomName */
    public boolean method_7938() {
        return customName != null;
    }

    /** getName: the custom name, else one made from the item id ("iron_sword" gives "Iron Sword"). */
    public class_2561 method_7964() {
        if (customName != null) {
            return customName;
        }
        String id = item.getId();
        StringBuilder name = new StringBuilder();
        for (String word : id.substring(id.indexOf(':') + 1).split("_")) {
            if (!word.isEmpty()) {
                name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return class_2561.method_43470(name.toString());
    }

    /** setCustomName: null removes it. */
    public class_1799 method_7977(@Nullable class_2561 name) {
        this.customName = name;
        return this;
    }

    /** removeCustomName */
    public void method_7925() {
        this.customName = null;
    }

    @Override
    public String toString() {
        return method_7947() + " " + item + (customName != null ? " \"" + customName.getString() + "\"" : "");
    }
}
