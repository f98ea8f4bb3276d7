// Stand-in for Minecraft's class_442 (TitleScreen): not Minecraft's code.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_442 extends class_437 {
    @Nullable
    private class_8519 field_2586;
    private final class_766 field_2585 = new class_766();

    public class_442() {
        super(class_2561.method_43470("Minecraft"));
    }

    @Override
    protected void method_25426() {
        if (field_2586 == null) {
            // The splash is always this fixed text in this stub, while Minecraft picks one from
            // its splash list.
            field_2586 = new class_8519("Stand-in edition!");
        }
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 4 + 48;
        String[] labels = {"Singleplayer", "Multiplayer", "Minecraft Realms"};
        for (int i = 0; i < labels.length; i++) {
            addChild(new class_4185(x, y + 24 * i, 200, 20, class_2561.method_43470(labels[i])));
        }
        addChild(new class_4185(x, y + 84, 98, 20, class_2561.method_43470("Options...")));
        addChild(new class_4185(x + 102, y + 84, 98, 20, class_2561.method_43470("Quit Game")));
        super.method_25426();
    }

    /** render: the panorama, the splash, then the widgets. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        field_2585.method_3317(delta, 1.0f);
        if (field_2586 != null) {
            context.method_51433(field_22793, field_2586.text, field_22789 / 2 + 90, 70, 0xFFFFFF00, true);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
