// Stand-in for Minecraft's class_2378 (Registry): not Minecraft's code. Entries by id, and ids by entry.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    /** register: stores entry under id and returns it. An id can be registered once. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registry id " + id);
        }
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    /** Host-side: the entry under id, or null. */
    public @Nullable T get(class_2960 id) {
        return byId.get(id);
    }

    /** Host-side: the id an entry was registered under, or null. */
    public @Nullable class_2960 getId(T entry) {
        return ids.get(entry);
    }
}
