// Stand-in for Minecraft's class_124 (Formatting): not Minecraft's code.
package net.minecraft;

public enum class_124 {
    field_1051, // OBFUSCATED
    field_1054, // YELLOW
    field_1056, // ITALIC
    field_1061, // RED
    field_1063, // DARK_GRAY
    field_1067, // BOLD
    field_1068, // WHITE
    field_1079, // DARK_RED
    field_1080  // GRAY
}
