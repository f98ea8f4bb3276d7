// Stand-in for Minecraft's class_239 (HitResult): not Minecraft's code.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    /** getType */
    public abstract class_240 method_17783();

    /** Host-side: where the ray stopped. */
    public class_243 getPos() {
        return pos;
    }

    public enum class_240 {
        field_1333, // MISS
        field_1332, // BLOCK
        field_1331  // ENTITY
    }
}
