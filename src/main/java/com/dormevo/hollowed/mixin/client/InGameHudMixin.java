/*
 * Adds random small translations to the drawing state at the start of method_1753 of class_329,
 * driven by two HollowedClient values. From collapse phase 4 upward, 3% of calls get a shift up to
 * ±2 px in x and ±1 px in y. At a hollowing level of 0.7 or more, 1% of calls get an extra
 * horizontal shift.
 */
package com.dormevo.hollowed.mixin.client;

import com.dormevo.hollowed.HollowedClient;

import java.util.Random;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudMixin {
    
    private static Random random = new Random();
    
    @Inject(method = "method_1753", at = @At("HEAD"))
    private void onRenderStart(class_332 context, float tickDelta, CallbackInfo ci) {
        // Only apply effects if phase reached
        if (HollowedClient.getCollapsePhase() >= 4) {
            
            // Random screen shake
            if (random.nextFloat() < 0.03f) {
                float shakeX = (random.nextFloat() - 0.5f) * 4;
                float shakeY = (random.nextFloat() - 0.5f) * 2;
                // Applied at HEAD, so the offset affects whatever the method draws afterwards
                // through this context.
                context.method_51448().method_46416(shakeX, shakeY, 0.0f);
            }
        }
        
        // Distortion at high hollowing levels
        float hollowing = HollowedClient.getHollowingLevel();
        if (hollowing >= 0.7f) {
            // Slight glitchy movement
            if (random.nextFloat() < 0.01f) {
                // Spans ±hollowing/2 px, e.g. ±0.4 at hollowing 0.8; the two checks are
                // independent and can both apply in one call.
                float glitch = (random.nextFloat() - 0.5f) * hollowing;
                context.method_51448().method_46416(glitch, 0.0f, 0.0f);
            }
        }
    }
}
