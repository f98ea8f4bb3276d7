package com.dormevo.hollowed.entity;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.registry.HollowedEntities;

import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * WATCHER - Classic Liminal Horror
 * 
 * Features:
 * - Spawns BEHIND the player
 * - Cannot be attacked
 * - Only visible to the player it follows
 * - Has unique behaviors that vary
 * - Vanishes when looked at and approached
 * - Vanishes after a limited time
 * - Multiple Watchers can exist
 */
public class WatcherEntity extends class_1314 {
    
    /**
     * Synced through the data tracker so the client, where targetPlayer is never set, can resolve
     * the target for head tracking and for method_5756. It starts empty, as set in method_5693.
     */
    private static final class_2940<Optional<UUID>> TARGET_UUID = 
        class_2945.method_12791(WatcherEntity.class, class_2943.field_13313);
    /**
     * Set only on the server. It stays null on the client, where getTargetForLook reads
     * TARGET_UUID instead.
     */
    private class_3222 targetPlayer;
    private int existenceTicks = 0;
    /**
     * Set once to 800 + nextInt(800), so 800 to 1599 ticks. At 20 ticks per second that is 40 to
     * just under 80 seconds.
     */
    private int maxExistence;
    /**
     * This class never clears it. One long enough glance unlocks the proximity vanish for the rest
     * of this Watcher's life.
     */
    private boolean playerHasLookedAtMe = false;
    /**
     * Rises by 1 on each looking tick and falls by 1 on each other tick, never below 0.
     */
    private int lookAtMeTicks = 0;
    
    // Behavior type
    private WatcherBehavior behavior;
    private Random random = new Random();
    
    public enum WatcherBehavior {
        NORMAL,      // Vanishes when looked at and approached
        PERSISTENT,  // Vanishes only when the player gets very close
        APPROACHING, // Creeps towards player
        MULTIPLYING  // Spawns a second Watcher after a while
    }
    
    public WatcherEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        this.method_5875(true);   // Watcher floats - no gravity
        this.field_5960 = true;  // Can move through walls
        this.method_5803(true);   // Silent
        this.maxExistence = 800 + random.nextInt(800); // 40-80 seconds
        // Picked at construction, so a caller wanting a fixed behavior must overwrite the field
        // afterwards, as handleMultiplyingBehavior does.
        this.behavior = selectBehavior();
    }
    
    @Override
    protected void method_5693() {
        super.method_5693();
        this.field_6011.method_12784(TARGET_UUID, Optional.empty());
    }
    
    /**
     * The thresholds give NORMAL 50%, PERSISTENT 25%, APPROACHING 15% and MULTIPLYING 10%.
     */
    private WatcherBehavior selectBehavior() {
        float roll = random.nextFloat();
        if (roll < 0.5f) return WatcherBehavior.NORMAL;
        if (roll < 0.75f) return WatcherBehavior.PERSISTENT;
        if (roll < 0.9f) return WatcherBehavior.APPROACHING;
        return WatcherBehavior.MULTIPLYING;
    }
    
    public static class_5132.class_5133 createWatcherAttributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 1.0)
                .method_26868(class_5134.field_23719, 0.0);  // Ground movement disabled
    }
    
    public void setTargetPlayer(class_3222 player) {
        this.targetPlayer = player;
        // Sync target UUID to client for rendering
        this.field_6011.method_12778(TARGET_UUID, Optional.of(player.method_5667()));
    }
    
    @Override
    protected void method_5959() {
        // Watcher uses custom tick() movement - no goals needed
    }
    
    /**
     * Velocity reset and head tracking run before the client return, so both sides compute the
     * same facing. Everything after that return runs on the server only.
     */
    @Override
    public void method_5773() {
        // Freeze movement every tick
        this.method_18799(class_243.field_1353);
        
        // Head tracking toward the target player
        class_1657 target = this.getTargetForLook();
        if (target != null) {
            this.method_5951(target, 360.0f, 360.0f);
        }
        
        super.method_5773();
        
        if (this.method_37908().method_8608()) return;
        
        // Incremented before the behavior switch, so handlers see 1 on the first server tick. The
        // multiplying check at 200 and the approaching step at multiples of 60 count from here.
        existenceTicks++;
        
        // Returning here keeps the handlers from using a missing target.
        if (targetPlayer == null || !targetPlayer.method_5805() || targetPlayer.method_14239()) {
            vanish();
            return;
        }
        
        // Measured once, before any handler moves the entity, so every check this tick uses the
        // same distance.
        double distance = this.method_5739(targetPlayer);
        
        // Execute behavior based on type
        switch (behavior) {
            case NORMAL -> handleNormalBehavior(distance);
            case PERSISTENT -> handlePersistentBehavior(distance);
            case APPROACHING -> handleApproachingBehavior(distance);
            case MULTIPLYING -> handleMultiplyingBehavior(distance);
        }
        
        // Check if player is looking at me
        checkIfPlayerLooking();
        
        // Auto-vanish after max time
        if (existenceTicks >= maxExistence) {
            // This lifetime limit applies to every behavior, PERSISTENT included.
            vanish();
            return;
        }
        
        // Vanish if too far away
        if (distance > 120) {
            // 120 exceeds every spawn distance used here (at most 60), so this fires only after
            // the player moves away.
            vanish();
        }
    }
    
    /**
     * Get the player this Watcher is targeting/following.
     */
    public class_3222 getTargetPlayer() {
        return targetPlayer;
    }
    
    /**
     * Used by NORMAL and MULTIPLYING. PERSISTENT uses 5 and APPROACHING uses 15.
     */
    private static final double VANISH_DISTANCE = 12.0;  // Vanish when player gets this close
    
    /**
     * Get the target player for head tracking.
     * Server: uses targetPlayer field
     * Client: resolves player from synced UUID
     */
    private class_1657 getTargetForLook() {
        if (!this.method_37908().method_8608()) {
            return targetPlayer;
        }
        // Client: resolve from synced UUID
        Optional<UUID> uuid = this.field_6011.method_12789(TARGET_UUID);
        // Returns null when no UUID is synced or no matching player is loaded, and the caller then
        // skips tracking.
        if (uuid.isPresent()) {
            return this.method_37908().method_18470(uuid.get());
        }
        return null;
    }
    
    /**
     * Custom look-at that snaps yaw and pitch to face the target instantly,
     * ignoring the maximum change limits.
     */
    @Override
    public void method_5951(class_1297 target, float maxYawChange, float maxPitchChange) {
        double dx = target.method_23317() - this.method_23317();
        double dy = target.method_23320() - this.method_23320();
        double dz = target.method_23321() - this.method_23321();
        // A target 1 block along +z gives atan2 90°, minus 90, so yaw 0; along +x it gives -90. A
        // target 1 up and 1 across gives pitch -45, so negative pitch looks up.
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        
        // Yaw: FULLY unlocked (360°) — snap to face player from any direction/angle
        float targetYaw = (float)(class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        // Pitch: track target eye height
        float targetPitch = (float)(-(class_3532.method_15349(dy, horizontalDist) * (180.0 / Math.PI)));
        
        // Instant snap on yaw — Watcher doesn't turn its head, it reacts fully
        this.method_36456(targetYaw);
        this.method_5847(targetYaw);
        this.method_5636(targetYaw);
        this.method_36457(targetPitch);
        
        // Also set previous values so interpolation doesn't smooth the snap
        this.field_5982 = targetYaw;
        this.field_6259 = targetYaw;
        this.field_6220 = targetYaw;
        this.field_6004 = targetPitch;
    }
    
    private void handleNormalBehavior(double distance) {
        // Vanishes when player gets close after having looked at it
        if (distance < VANISH_DISTANCE && playerHasLookedAtMe) {
            vanish();
        }
    }
    
    private void handlePersistentBehavior(double distance) {
        // Stays until the player gets very close, then vanishes
        if (distance < 5) {
            vanish();
        }
    }
    
    private void handleApproachingBehavior(double distance) {
        // Steps towards player every 60 ticks while still far away
        if (distance > 20 && existenceTicks % 60 == 0) {
            // Steps 0.3 every 60 ticks, keeping y. The direction is normalized in 3D, so the
            // horizontal step is under 0.3 when heights differ.
            class_243 direction = targetPlayer.method_19538().method_1020(this.method_19538()).method_1029();
            double newX = this.method_23317() + direction.field_1352 * 0.3;
            double newZ = this.method_23321() + direction.field_1350 * 0.3;
            this.method_5814(newX, this.method_23318(), newZ);
        }
        
        // Vanishes when close AND already looked at
        if (distance < 15 && playerHasLookedAtMe) {
            vanish();
        }
    }
    
    private void handleMultiplyingBehavior(double distance) {
        // Spawns a second Watcher near the player 10 seconds in (only once)
        if (existenceTicks == 200 && this.method_37908() instanceof class_3218 serverWorld) {
            WatcherEntity copy = new WatcherEntity(HollowedEntities.WATCHER, serverWorld);
            // Angle is target yaw +90 to +150 and distance 35 to 50, using the same -sin/cos
            // offset as spawnNear. The copy takes this Watcher's height, without a ground search.
            float angle = targetPlayer.method_36454() + 90 + random.nextFloat() * 60;
            double radians = Math.toRadians(angle);
            double spawnDist = 35 + random.nextFloat() * 15;
            double x = targetPlayer.method_23317() - Math.sin(radians) * spawnDist;
            double z = targetPlayer.method_23321() + Math.cos(radians) * spawnDist;
            copy.method_5814(x, this.method_23318(), z);
            copy.setTargetPlayer(targetPlayer);
            // Replaces the random pick from the constructor, so the copy never multiplies again.
            copy.behavior = WatcherBehavior.NORMAL;
            serverWorld.method_8649(copy);
        }
        
        // Vanishes when player gets close
        if (distance < VANISH_DISTANCE && playerHasLookedAtMe) {
            vanish();
        }
    }
    
    private void checkIfPlayerLooking() {
        if (targetPlayer == null) return;
        
        // From the player's eyes to this entity's feet. A dot above 0.85 means within about 31.8°
        // of the look direction.
        class_243 toWatcher = this.method_19538().method_1020(targetPlayer.method_33571()).method_1029();
        class_243 playerLook = targetPlayer.method_5720().method_1029();
        
        double dot = toWatcher.method_1026(playerLook);
        
        // Player is looking at me if dot product > 0.85 for a bit
        if (dot > 0.85) {
            lookAtMeTicks++;
            // Needs more than 10 net looking ticks, for example 11 in a row.
            if (lookAtMeTicks > 10) {
                playerHasLookedAtMe = true;
            }
        } else {
            lookAtMeTicks = Math.max(0, lookAtMeTicks - 1);
        }
    }
    
    private void vanish() {
        this.method_31472();
    }
    
    // Keep still - movement is handled in tick()
    @Override
    public void method_6007() {
        this.method_18799(class_243.field_1353);
    }
    
    // Only the target player can see the Watcher
    @Override
    public boolean method_5756(class_1657 player) {
        Optional<UUID> uuid = this.field_6011.method_12789(TARGET_UUID);
        if (uuid.isEmpty()) {
            // Returns false only for the target player. With no target synced, every player gets
            // true.
            return true;
        }
        return !player.method_5667().equals(uuid.get());
    }
    
    @Override
    public boolean method_5810() {
        return false;
    }
    
    @Override
    public boolean method_5863() {
        return false;
    }
    
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }
    
    @Override
    public boolean method_5931(class_1657 player) {
        return false;
    }
    
    @Override
    protected class_3414 method_5994() { return null; }
    @Override
    protected class_3414 method_6011(class_1282 source) { return null; }
    @Override
    protected class_3414 method_6002() { return null; }
    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {}
    
    public static void spawnNear(class_3222 player) {
        spawnNear(player, false);
    }
    
    public static void spawnNear(class_3222 player, boolean forceClose) {
        // WATCHERS CAN ONLY SPAWN BEHIND THE PLAYER
        class_3218 world = (class_3218) player.method_37908();
        Random random = new Random();
        
        // 25% chance to spawn closer
        boolean closeSpawn = forceClose || random.nextFloat() < 0.25f;
        
        // Get direction player is facing
        float playerYaw = player.method_36454();
        
        // Spawn BEHIND the player (180 degrees opposite of where they face)
        float behindYaw = playerYaw + 180;
        
        // Add some randomness to not be exactly directly behind
        behindYaw += (random.nextFloat() * 80 - 40); // ±40 degree variation
        
        double radians = Math.toRadians(behindYaw);
        
        // Close spawns: 15-25 blocks, normal spawns: 40-60 blocks
        double distance;
        if (closeSpawn) {
            distance = 15 + random.nextFloat() * 10; // 15-25 blocks
        } else {
            distance = 40 + random.nextFloat() * 20; // 40-60 blocks
        }
        
        // Calculate spawn position behind player
        double x = player.method_23317() - Math.sin(radians) * distance;
        // Example: yaw 0 with no variation gives behindYaw 180, sin 0 and cos -1, so x is
        // unchanged and z is the player's z minus distance.
        double z = player.method_23321() + Math.cos(radians) * distance;
        double y = player.method_23318();
        
        // Find ground
        class_2338 spawnPos = findGround(world,
            new class_2338((int)x, (int)y + 10, (int)z));
        
        // Fallback when no ground is found: the unadjusted point at the player's height.
        if (spawnPos == null) {
            spawnPos = new class_2338((int)x, (int)y, (int)z);
        }
        
        WatcherEntity watcher = new WatcherEntity(HollowedEntities.WATCHER, world);
        // Adding 0.5 centers the Watcher on the block column.
        watcher.method_5814(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5);
        watcher.setTargetPlayer(player);
        
        // Hollowing is added on every spawnNear call, forced or not.
        world.method_8649(watcher);
        
        // Watcher sighting increases hollowing by 1%
        Hollowed.getHollowingManager().addHollowing(player, 0.01f);
    }
    
    private static class_2338 findGround(class_3218 world, class_2338 start) {
        // Scans at most 30 levels down from start and stays above the world's minimum height. The
        // first hit wins, so the highest standing spot in range is returned.
        for (int y = start.method_10264(); y > start.method_10264() - 30 && y > world.method_31607(); y--) {
            class_2338 checkPos = new class_2338(start.method_10263(), y, start.method_10260());
            class_2338 abovePos = checkPos.method_10084();
            
            // Needs a non-air block with two air blocks above it, and returns the lower air block.
            if (!world.method_8320(checkPos).method_26215() &&
                world.method_8320(abovePos).method_26215() &&
                world.method_8320(abovePos.method_10084()).method_26215()) {
                return abovePos;
            }
        }
        return null;
    }
}
