// Stand-in for Minecraft's class_2680 (BlockState): not Minecraft's code.
package net.minecraft;

import java.util.Map;
import java.util.Objects;

public class class_2680 extends class_4970.class_4971 {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        super(block, values);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Comparable<T>> class_2680 method_28493(class_2769<T> property) {
        return new class_2680(method_26204(), withValue(property, ((class_2769) property).next(get(property))));
    }

    public <T extends Comparable<T>> class_2680 with(class_2769<T> property, T value) {
        // Each call makes a new state, so compare states with equals; Minecraft's states are
        // shared, so == works there.
        return new class_2680(method_26204(), withValue(property, value));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2680 other && other.method_26204() == method_26204() && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(method_26204(), values);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(method_26204().getId());
        values.forEach((p, v) -> s.append(s.indexOf("[") < 0 ? "[" : ",").append(p.getName()).append('=').append(v));
        return values.isEmpty() ? s.toString() : s + "]";
    }
}
