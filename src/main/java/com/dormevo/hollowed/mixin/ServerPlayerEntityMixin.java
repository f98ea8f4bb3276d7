package com.dormevo.hollowed.mixin;

import com.dormevo.hollowed.Hollowed;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public class ServerPlayerEntityMixin {
    
    /**
     * Notify the sleep horror handler when the player starts sleeping.
     */
    @Inject(method = "method_18403", at = @At("TAIL"))
    private void onSleep(class_2338 pos, CallbackInfo ci) {
        // Runs at TAIL, so the handler sees the state after the original method_18403 body has
        // finished with pos.
        class_3222 player = (class_3222)(Object)this;
        Hollowed.getSleepHorror().onPlayerSleep(player, pos);
    }
    
    /**
     * Notify the sleep horror handler when the player wakes up
     * without skipping the sleep timer.
     */
    @Inject(method = "method_7358(ZZ)V", at = @At("HEAD"))
    private void onWakeUp(boolean skipSleepTimer, boolean updateSleepingPlayers, CallbackInfo ci) {
        class_3222 player = (class_3222)(Object)this;
        // Runs at HEAD, before the original body. Calls with skipSleepTimer true are not
        // forwarded.
        if (!skipSleepTimer) {
            Hollowed.getSleepHorror().onPlayerWake(player);
        }
    }
    
}
