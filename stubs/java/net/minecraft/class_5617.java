// Stand-in for Minecraft's class_5617 (EntityRendererFactory): not Minecraft's code.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    /** Context */
    class class_5618 {
        /** getPart */
        public class_630 method_32167(class_5601 layer) {
            return new class_630();
        }
    }
}
