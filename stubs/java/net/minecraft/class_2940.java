// Stand-in for Minecraft's class_2940 (TrackedData): not Minecraft's code. A key compared by identity.
package net.minecraft;

public final class class_2940<T> {
    private final int id;
    private final class_2941<T> handler;

    class_2940(int id, class_2941<T> handler) {
        this.id = id;
        this.handler = handler;
    }

    /** Host-side: the id within its entity class. */
    public int getId() {
        return id;
    }

    /** Host-side: the value's type. */
    public class_2941<T> getHandler() {
        return handler;
    }
}
