/*
 * Holds each player's hollowing, a value from 0 to 1, and a count of ticks spent online;
 * GaslightSystem, GhostChat and HotbarShuffle read and raise hollowing through it. tick advances a
 * shared counter that drives a small passive gain, periodic client syncs and periodic saves.
 * addHollowing scales each gain down as the value climbs and fires messages or a collapse when the
 * value crosses set marks. save and load keep both maps in hollowed.dat, in the folder that
 * method_27050 resolves.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class HollowingManager {
    
    private Map<UUID, Float> playerHollowing = new HashMap<>();
    private Map<UUID, Long> playerPlaytime = new HashMap<>();
    /**
     * One counter serves the whole server, so the 6000, 100 and 2400 periods line up for everyone,
     * and a player who joins just before a multiple of 6000 gets the passive gain almost at once.
     */
    private int tickCounter = 0;
    
    private static final float HIGH_HOLLOWING_MULTIPLIER = 0.3f;
    private static final float VERY_HIGH_HOLLOWING_MULTIPLIER = 0.15f;
    
    public HollowingManager() {
    }
    
    public void tick(MinecraftServer server) {
        tickCounter++;
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            
            long playtime = playerPlaytime.getOrDefault(uuid, 0L);
            // Playtime grows by one for each tick the player is online.
            playtime++;
            playerPlaytime.put(uuid, playtime);
            
            if (tickCounter % 6000 == 0) {
                addHollowing(player, 0.002f);
            }
            
            if (tickCounter % 100 == 0) {
                // Clients see changes made by addHollowing only at this sync, every 100 ticks,
                // while setHollowing sends its own at once.
                HollowedNetworking.sendHollowingSync(player, getHollowing(player));
            }
        }
        
        if (tickCounter % 2400 == 0) {
            save(server);
        }
    }
    
    public void addHollowing(class_3222 player, float amount) {
        float multiplier = Hollowed.getConfig().hollowingMultiplier;
        UUID uuid = player.method_5667();
        float current = playerHollowing.getOrDefault(uuid, 0f);
        
        // The tier comes from the value before the addition: with a multiplier of 1, adding 0.02
        // at 0.72 gives 0.02 × 0.3 = 0.006, for 0.726, while the same call at 0.40 adds the full
        // 0.02.
        float effectiveMultiplier = multiplier;
        if (current >= 0.85f) {
            effectiveMultiplier *= VERY_HIGH_HOLLOWING_MULTIPLIER;
        } else if (current >= 0.70f) {
            effectiveMultiplier *= HIGH_HOLLOWING_MULTIPLIER;
        } else if (current >= 0.50f) {
            effectiveMultiplier *= 0.6f;
        }
        
        float finalAmount = amount * effectiveMultiplier;
        float newValue = Math.min(1f, current + finalAmount);
        
        playerHollowing.put(uuid, newValue);
        // Old and new values are compared, so each mark fires only on the call that crosses it
        // upward, and one large gain can cross several marks at once.
        checkThresholds(player, current, newValue);
    }
    
    private void checkThresholds(class_3222 player, float oldValue, float newValue) {
        if (oldValue < 0.50f && newValue >= 0.50f) {
            Hollowed.getAnomalyMessages().scheduleMessage(player, "something feels wrong", 100);
        }
        if (oldValue < 0.75f && newValue >= 0.75f) {
            Hollowed.getAnomalyMessages().scheduleMessage(player, "it's getting worse", 100);
        }
        if (oldValue < 0.95f && newValue >= 0.95f) {
            Hollowed.getCollapseManager().beginCollapse(player.method_5682());
        }
    }
    
    public float getHollowing(class_3222 player) {
        return playerHollowing.getOrDefault(player.method_5667(), 0f);
    }
    
    public float getHollowing(UUID uuid) {
        return playerHollowing.getOrDefault(uuid, 0f);
    }
    
    public long getPlaytime(class_3222 player) {
        return playerPlaytime.getOrDefault(player.method_5667(), 0L);
    }
    
    /**
     * Unlike addHollowing, this applies no multiplier and checks no thresholds, so no message or
     * collapse follows from it.
     */
    public void setHollowing(class_3222 player, float value) {
        float clamped = Math.max(0f, Math.min(1f, value));
        playerHollowing.put(player.method_5667(), clamped);
        HollowedNetworking.sendHollowingSync(player, clamped);
    }
    
    public void save(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "hollowed.dat");
            
            class_2487 root = new class_2487();
            
            class_2487 hollowingNbt = new class_2487();
            for (Map.Entry<UUID, Float> entry : playerHollowing.entrySet()) {
                // Keys are UUID strings, which load parses back with UUID.fromString.
                hollowingNbt.method_10548(entry.getKey().toString(), entry.getValue());
            }
            root.method_10566("hollowing", hollowingNbt);
            
            class_2487 playtimeNbt = new class_2487();
            for (Map.Entry<UUID, Long> entry : playerPlaytime.entrySet()) {
                playtimeNbt.method_10544(entry.getKey().toString(), entry.getValue());
            }
            root.method_10566("playtime", playtimeNbt);
            
            class_2507.method_30614(root, dataFile);
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to save data", e);
        }
    }
    
    public void load(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "hollowed.dat");
            
            // With no file yet, both maps stay as they are.
            if (!dataFile.exists()) {
                return;
            }
            
            class_2487 root = class_2507.method_30613(dataFile);
            
            if (root.method_10545("hollowing")) {
                class_2487 hollowingNbt = root.method_10562("hollowing");
                for (String key : hollowingNbt.method_10541()) {
                    // Loaded entries are put into the existing maps, replacing only the UUIDs they
                    // contain rather than clearing first.
                    playerHollowing.put(UUID.fromString(key), hollowingNbt.method_10583(key));
                }
            }
            
            if (root.method_10545("playtime")) {
                class_2487 playtimeNbt = root.method_10562("playtime");
                for (String key : playtimeNbt.method_10541()) {
                    playerPlaytime.put(UUID.fromString(key), playtimeNbt.method_10537(key));
                }
            }
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to load data", e);
        }
    }
}
