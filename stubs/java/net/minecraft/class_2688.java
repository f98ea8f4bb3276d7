// Stand-in for Minecraft's class_2688 (State): not Minecraft's code. Immutable: cycling gives a new state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688 {
    protected final Map<class_2769<?>, Comparable<?>> values;

    protected class_2688(Map<class_2769<?>, Comparable<?>> values) {
        this.values = values;
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T get(class_2769<T> property) {
        // A missing property gives null here; Minecraft's get throws IllegalArgumentException.
        return (T) values.get(property);
    }

    protected Map<class_2769<?>, Comparable<?>> withValue(class_2769<?> property, Comparable<?> value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist");
        }
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return copy;
    }
}
