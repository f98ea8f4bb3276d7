// Stand-in for Minecraft's class_1934 (GameMode): not Minecraft's code.
package net.minecraft;

public enum class_1934 {
    field_9215("survival"),
    field_9220("creative"),
    field_9216("adventure"),
    field_9219("spectator");

    private final String name;

    class_1934(String name) {
        this.name = name;
    }

    /** Host-side: the lowercase name, e.g. "spectator". */
    public String getName() {
        return name;
    }
}
