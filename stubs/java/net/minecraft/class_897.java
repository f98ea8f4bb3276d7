// Stand-in for Minecraft's class_897 (EntityRenderer): not Minecraft's code.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 ctx) {
    }

    /** getTexture */
    public abstract class_2960 method_3931(T entity);

    /**
     * render: the entity's texture as a 16 by 32 figure, 1 by 2 blocks, standing on the matrices'
     * origin (in blocks), shaded by the packed light (block << 4 | sky << 20) to (level + 1) / 16 of
     * its colour, and a label box above it when it has one. The host passes the draw context's own
     * matrices.
     */
    public void method_4072(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_332 context = vertexConsumers.context;
        float shade = (Math.max(light >> 4 & 15, light >> 20 & 15) + 1) / 16f;
        matrices.method_22903();
        matrices.method_22905(1 / 16f, 1 / 16f, 1 / 16f);
        context.method_51422(shade, shade, shade, 1f);
        context.method_25290(method_3931(entity), -8, -32, 0f, 0f, 16, 32, 16, 32);
        context.method_51422(1f, 1f, 1f, 1f);
        if (method_4071(entity)) {
            int half = class_310.method_1551().field_1772.method_1727(entity.method_5477().getString()) / 2;
            context.method_25294(-half - 1, -43, half + 1, -34, 0x40000000);
        }
        matrices.method_22909();
    }

    /** hasLabel */
    protected boolean method_4071(T entity) {
        return entity.method_16914();
    }
}
