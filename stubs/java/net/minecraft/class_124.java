// Stand-in for Minecraft's class_124 (Formatting): not Minecraft's code.
package net.minecraft;

public enum class_124 {
    field_1051("obfuscated"),
    field_1054("yellow"),
    field_1056("italic"),
    field_1061("red"),
    field_1063("dark_gray"),
    field_1067("bold"),
    field_1068("white"),
    field_1079("dark_red"),
    field_1080("gray");

    private final String name;

    class_124(String name) {
        this.name = name;
    }

    /** Host-side: the lowercase name, for printing. */
    public String getName() {
        return name;
    }
}
