// Stand-in for Minecraft's class_329 (InGameHud): not Minecraft's code.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
    /** render: the HUD is what the HudRenderCallback listeners draw. */
    public void method_1753(class_332 context, float tickDelta) {
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta);
    }
}
