/*
 * Cancels method_4873 of class_1144 at its start whenever HollowedClient.isSilenceActive() returns
 * true. While that holds, the body of that call does not run for any class_1113 passed in.
 */
package com.dormevo.hollowed.mixin.client;

import com.dormevo.hollowed.HollowedClient;

import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1144.class)
public class SoundManagerMixin {

    @Inject(method = "method_4873(Lnet/minecraft/class_1113;)V", at = @At("HEAD"), cancellable = true)
    private void onPlaySound(class_1113 sound, CallbackInfo ci) {
        if (HollowedClient.isSilenceActive()) {
            ci.cancel();
        }
    }
}
