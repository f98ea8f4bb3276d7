// Stand-in for Minecraft's class_465 (HandledScreen): not Minecraft's code.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2776;
    protected int field_2800;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected final T field_2797;

    protected class_465(T handler, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    /** init: centres the background box. */
    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
        super.method_25426();
    }

    /** render: the background box and a 16 by 16 square for each slot. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // This stub paints a fixed grey box and slot squares, while Minecraft leaves the
        // background to each subclass's drawBackground.
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
        context.method_49601(field_2776, field_2800, field_2792, field_2779, 0xFF000000);
        for (class_1735 slot : field_2797.field_7761) {
            int x = field_2776 + slot.field_7873;
            int y = field_2800 + slot.field_7872;
            context.method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
