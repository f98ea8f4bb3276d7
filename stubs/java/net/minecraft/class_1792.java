// Stand-in for Minecraft's class_1792 (Item): not Minecraft's code.
package net.minecraft;

public class class_1792 {
    private final String id;
    private final int maxCount;

    public class_1792(String id) {
        this(id, 64);
    }

    public class_1792(String id, int maxCount) {
        this.id = id;
        this.maxCount = maxCount;
    }

    /** Host-side: the item id, e.g. "minecraft:bread". */
    public String getId() {
        return id;
    }

    /** Host-side: how many fit in one stack. */
    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public String toString() {
        return id;
    }
}
