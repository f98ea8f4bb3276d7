// Stand-in for Minecraft's class_2248 (Block): not Minecraft's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 extends class_4970 {
    private final String id;
    private final class_2680 defaultState;

    public class_2248(String id, class_2769<?>... properties) {
        this.id = id;
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> property : properties) {
            values.put(property, property.defaultValue());
        }
        // Every property starts at its defaultValue here; Minecraft blocks set their own default
        // state.
        this.defaultState = new class_2680(this, values);
    }

    /** "minecraft:stone" */
    public String getId() {
        return "minecraft:" + id;
    }

    public String method_9539() {
        return "block.minecraft." + id;
    }

    public class_2680 method_9564() {
        return defaultState;
    }
}
