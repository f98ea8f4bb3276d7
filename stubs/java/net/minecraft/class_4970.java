// Stand-in for Minecraft's class_4970 (AbstractBlock) and its class_4971 (AbstractBlockState): not Minecraft's code.
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {
    public abstract static class class_4971 extends class_2688 {
        private final class_2248 block;

        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
            super(values);
            this.block = block;
        }

        public class_2248 method_26204() {
            return block;
        }

        public boolean method_26215() {
            // Only plain air counts here; Minecraft also counts cave air and void air.
            return block == class_2246.field_10124;
        }

        public boolean isFluid() {
            return block == class_2246.field_10382 || block == class_2246.field_10164;
        }
    }
}
