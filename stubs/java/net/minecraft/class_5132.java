// Stand-in for Minecraft's class_5132 (DefaultAttributeContainer): not Minecraft's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5132 {
    private final Map<class_1320, Double> baseValues;

    private class_5132(Map<class_1320, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    /** Host-side: the base value given for attribute; throws if it was never added. */
    public double getBaseValue(class_1320 attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("No attribute " + attribute);
        }
        return value;
    }

    /** Builder */
    public static class class_5133 {
        private final Map<class_1320, Double> baseValues = new HashMap<>();

        public class_5133() {
        }

        /** add: a later add of the same attribute replaces the base value. */
        public class_5133 method_26868(class_1320 attribute, double baseValue) {
            baseValues.put(attribute, baseValue);
            return this;
        }

        /** Host-side: the container with the values added so far. */
        public class_5132 build() {
            return new class_5132(baseValues);
        }
    }
}
