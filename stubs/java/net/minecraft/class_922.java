// Stand-in for Minecraft's class_922 (LivingEntityRenderer): not Minecraft's code.
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
    protected class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
    }
}
