// Stand-in for Minecraft's class_2945 (DataTracker): not Minecraft's code. A map from tracked keys to values.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class class_2945 {
    /** Per entity class, the last id handed out. */
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Map<class_2940<?>, Object> values = new IdentityHashMap<>();

    public class_2945() {
    }

    public class_2945(class_1297 entity) {
    }

    /** registerData: ids continue after the nearest superclass's. */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        int id = 0;
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            Integer last = LAST_IDS.get(c);
            if (last != null) {
                id = last + 1;
                break;
            }
        }
        LAST_IDS.put(entityClass, id);
        return new class_2940<>(id);
    }

    /** startTracking: a key can start once, with its default value. */
    public <T> void method_12784(class_2940<T> key, T value) {
        if (values.containsKey(key)) {
            throw new IllegalArgumentException("Already tracked: " + key.getId());
        }
        values.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Not tracked: " + key.getId());
        }
        return (T) values.get(key);
    }

    /** set */
    public <T> void method_12778(class_2940<T> key, T value) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Not tracked: " + key.getId());
        }
        values.put(key, value);
    }
}
