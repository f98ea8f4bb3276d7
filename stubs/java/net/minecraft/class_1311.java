// Stand-in for Minecraft's class_1311 (SpawnGroup): not Minecraft's code.
package net.minecraft;

public enum class_1311 {
    field_6302, // MONSTER
    field_6294, // CREATURE
    field_17715 // MISC
}
