// Stand-in for Minecraft's class_1320 (EntityAttribute): not Minecraft's code.
package net.minecraft;

public class class_1320 {
    private final class_2960 id;

    public class_1320(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
