// Stand-in for Minecraft's class_239 (HitResult): not Minecraft's code.
package net.minecraft;

public abstract class class_239 {
    /** getType */
    public abstract class_240 method_17783();

    public enum class_240 {
        field_1333, // MISS
        field_1332, // BLOCK
        field_1331  // ENTITY
    }
}
