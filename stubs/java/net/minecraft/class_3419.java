// Stand-in for Minecraft's class_3419 (SoundCategory): not Minecraft's code.
package net.minecraft;

public enum class_3419 {
    field_15245("blocks"),
    field_15248("players"),
    field_15251("hostile"),
    field_15256("ambient");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    /** Host-side: the lowercase name, for printing. */
    public String getName() {
        return name;
    }
}
