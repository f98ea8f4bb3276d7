// Stand-in for Minecraft's class_425 (SplashOverlay): not Minecraft's code.
package net.minecraft;

public class class_425 extends class_4071 {
    private final class_310 field_18217;
    private final class_4011 field_17767;

    public class_425(class_310 client, class_4011 reload) {
        this.field_18217 = client;
        this.field_17767 = reload;
    }

    /** render: a red-brown background and a bar showing the reload's progress. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int width = context.method_51421();
        int height = context.method_51443();
        context.method_25294(0, 0, width, height, 0xFF6B2A1E);
        int x = width / 4;
        int y = height * 3 / 4;
        context.method_49601(x - 2, y - 2, width / 2 + 4, 9, 0xFFFFFFFF);
        context.method_25294(x, y, x + (int) (width / 2 * field_17767.method_18229()), y + 5, 0xFFFFFFFF);
    }
}
