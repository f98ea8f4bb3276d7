// Stand-in for Minecraft's class_339 (ClickableWidget): not Minecraft's code.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    private final int x, y, width, height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    @Override
    public int method_46426() {
        return x;
    }

    @Override
    public int method_46427() {
        return y;
    }

    @Override
    public int method_25368() {
        return width;
    }

    @Override
    public int method_25364() {
        return height;
    }

    /** A grey box with a dark outline and its label. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The widget is drawn on every call and the mouse position is ignored, while Minecraft's
        // ClickableWidget skips invisible widgets and tracks hovering.
        context.method_25294(x, y, x + width, y + height, 0xFF6F6F6F);
        context.method_49601(x, y, width, height, 0xFF000000);
        class_327 textRenderer = class_310.method_1551().field_1772;
        String label = message.getString();
        context.method_51433(textRenderer, label, x + (width - textRenderer.method_1727(label)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
