// Stand-in for Minecraft's class_437 (Screen): not Minecraft's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public abstract class class_437 implements class_4069, class_4068 {
    protected final class_2561 title;
    @Nullable
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Host: sets the client and size, drops old widgets, then calls init. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }

    /** init: subclasses add their widgets, then call this. */
    protected void method_25426() {
    }

    /** render: draws the widgets. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : children) {
            if (child instanceof class_4068 drawable) {
                drawable.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    /** children */
    @Override
    public List<? extends class_364> method_25396() {
        return children;
    }

    /** Host: adds a widget to the children. */
    protected <T extends class_364> T addChild(T child) {
        children.add(child);
        return child;
    }
}
