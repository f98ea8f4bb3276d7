// Stand-in for Minecraft's class_2769 (Property): not Minecraft's code.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;

    protected class_2769(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The value a block's default state holds. */
    public abstract T defaultValue();

    /** The value after this one, as cycling a block's state gives it. */
    public abstract T next(T value);
}
