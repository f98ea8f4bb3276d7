package com.dormevo.hollowed.mixin.client;

import com.dormevo.hollowed.HollowedClient;

import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardMixin {

    /**
     * Any key press (action 1) while the fake crash shows ends it, as its screen asks.
     */
    @Inject(method = "method_1466", at = @At("HEAD"))
    private void onKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        if (action == 1 && HollowedClient.isFakeCrashActive()) {
            HollowedClient.endFakeCrash();
        }
    }
}
