// Stand-in for Minecraft's class_2940 (TrackedData): not Minecraft's code. A key compared by identity.
package net.minecraft;

public final class class_2940<T> {
    private final int id;

    class_2940(int id) {
        this.id = id;
    }

    /** Host-side: the id within its entity class. */
    public int getId() {
        return id;
    }
}
