// Stand-in for Minecraft's class_418 (DeathScreen): not Minecraft's code.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_418 extends class_437 {
    @Nullable
    private final class_2561 field_2450;
    private final boolean field_18974;

    /** message: the death message; isHardcore. */
    public class_418(@Nullable class_2561 message, boolean isHardcore) {
        super(class_2561.method_43470(isHardcore ? "Game Over!" : "You Died!"));
        this.field_2450 = message;
        this.field_18974 = isHardcore;
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100;
        addChild(new class_4185(x, field_22790 / 4 + 72, 200, 20, class_2561.method_43470("Respawn")));
        addChild(new class_4185(x, field_22790 / 4 + 96, 200, 20, class_2561.method_43470("Title Screen")));
        super.method_25426();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0x60500000);
        // The text starts at the middle of the screen in this stub, while Minecraft's DeathScreen
        // centres the title and message there.
        context.method_51433(field_22793, title.getString(), field_22789 / 2, 30, 0xFFFFFFFF, true);
        if (field_2450 != null) {
            context.method_51433(field_22793, field_2450.getString(), field_22789 / 2, 85, 0xFFFFFFFF, true);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
