// Stand-in for Minecraft's class_5321 (RegistryKey): not Minecraft's code.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 value;

    public class_5321(class_2960 value) {
        this.value = value;
    }

    /** getValue */
    public class_2960 method_29177() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Equality here ignores the registry, unlike Minecraft's keys.
        return o instanceof class_5321<?> key && key.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
