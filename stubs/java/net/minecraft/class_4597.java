// Stand-in for Minecraft's class_4597 (VertexConsumerProvider): not Minecraft's code.
package net.minecraft;

/** Where entity renderers draw: a frame's draw context. */
public class class_4597 {
    public final class_332 context;

    public class_4597(class_332 context) {
        this.context = context;
    }
}
