package com.dormevo.hollowed.mixin;

import com.dormevo.hollowed.Hollowed;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1355;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to freeze mobs that are staring at a player and keep them
 * facing that player.
 */
@Mixin(class_1308.class)
public abstract class MobEntityMixin {
    
    @Shadow @Final protected class_1355 field_6201;
    @Shadow @Final protected class_1355 field_6185;
    
    @Shadow public abstract void method_5977(boolean attacking);
    
    /**
     * Freeze staring mobs at HEAD before any AI runs:
     * kill horizontal velocity, face the player, stop navigation
     * and mark the mob as attacking.
     */
    @Inject(method = "method_5773", at = @At("HEAD"), cancellable = true)
    private void onTickStart(CallbackInfo ci) {
        class_1308 self = (class_1308)(Object)this;
        if (self.method_37908().method_8608()) return;
        
        // Only the nearest player within 50 blocks is checked, so a mob staring at a farther
        // player is not frozen while another is nearer. If that nearest player is not a
        // class_3222, nothing happens.
        class_1657 nearest = self.method_37908().method_18460(self, 50);
        if (!(nearest instanceof class_3222 player)) return;
        
        List<class_1308> staringMobs = Hollowed.getStareController().getStaringMobs(player);
        if (staringMobs.contains(self)) {
            // Horizontal velocity is zeroed but vertical is kept, so the mob can still fall or
            // land.
            self.method_18800(0, self.method_18798().field_1351, 0);
            self.method_5636(getYawToPlayer(self, player));
            self.method_5847(getYawToPlayer(self, player));
            self.method_36456(getYawToPlayer(self, player));
            self.method_36457(getPitchToPlayer(self, player));
            // Navigation is stopped before any AI runs this tick. The TAIL hook then reapplies the
            // rotation in case AI changed it.
            self.method_5942().method_6340();
            self.method_5977(true);
        }
    }
    
    /**
     * Keep staring mobs facing the player and frozen at TAIL after all AI ran.
     * Mobs that no longer stare have their attacking flag cleared.
     */
    @Inject(method = "method_5773", at = @At("TAIL"))
    private void onTickEnd(CallbackInfo ci) {
        class_1308 self = (class_1308)(Object)this;
        if (self.method_37908().method_8608()) return;
        
        class_1657 nearest = self.method_37908().method_18460(self, 50);
        if (!(nearest instanceof class_3222 player)) return;
        
        List<class_1308> staringMobs = Hollowed.getStareController().getStaringMobs(player);
        if (staringMobs.contains(self)) {
            // Also sets the previous-rotation fields, so the frozen pose is drawn without
            // interpolation.
            forceStare(self, player);
        } else if (self.method_5987()) {
            self.method_5977(false);
        }
    }
    
    /**
     * Snap the mob's rotation to face the player and stop its horizontal movement.
     */
    private void forceStare(class_1308 mob, class_1657 player) {
        float targetYaw = getYawToPlayer(mob, player);
        float targetPitch = getPitchToPlayer(mob, player);
        
        mob.method_36456(targetYaw);
        mob.method_5847(targetYaw);
        mob.method_5636(targetYaw);
        mob.method_36457(targetPitch);
        mob.field_5982 = targetYaw;
        mob.field_6259 = targetYaw;
        mob.field_6220 = targetYaw;
        mob.field_6004 = targetPitch;
        
        mob.method_18800(0, mob.method_18798().field_1351, 0);
    }
    
    /**
     * Calculate yaw angle to face player.
     */
    private float getYawToPlayer(class_1308 mob, class_1657 player) {
        double dx = player.method_23317() - mob.method_23317();
        double dz = player.method_23321() - mob.method_23321();
        // Same formula as WatcherEntity: a player 1 block along +z gives yaw 0, along +x gives
        // -90.
        return (float)(class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90.0f;
    }
    
    /**
     * Calculate pitch angle to face player (eye to eye).
     */
    private float getPitchToPlayer(class_1308 mob, class_1657 player) {
        double dx = player.method_23317() - mob.method_23317();
        double dy = player.method_23320() - mob.method_23320();
        double dz = player.method_23321() - mob.method_23321();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // Eye to eye. A player 1 up and 1 across gives -45, so a higher player means negative
        // pitch.
        return (float)(-(class_3532.method_15349(dy, horizontalDist) * (180.0 / Math.PI)));
    }
}
