// Stand-in for Minecraft's class_5132 (DefaultAttributeContainer): not Minecraft's code.
package net.minecraft;

public class class_5132 {
    private class_5132() {
    }

    /** Builder */
    public static class class_5133 {
        public class_5133() {
        }

        /** add: the stand-in keeps no attribute values. */
        public class_5133 method_26868(class_1320 attribute, double baseValue) {
            return this;
        }
    }
}
