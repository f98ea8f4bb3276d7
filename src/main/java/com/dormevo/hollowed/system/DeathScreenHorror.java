package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * DEATH SCREEN HORROR
 * 
 * When a hollowed player dies:
 * - "You Died" text corrupts: "WE DIED" / "YOU DIE" / "FINALLY"
 * - Button text changes: "Respawn" → "RETURN" → "AGAIN" → "STAY"
 * - Background world movement
 */
public class DeathScreenHorror {
    
    private Map<UUID, DeathData> deathData;
    private Random random;
    
    /**
     * onPlayerDeath draws only from index 3 upward. The first three entries must stay the normal
     * ones, and every corrupted title must come after them.
     */
    public static final String[] DEATH_TITLES = {
        "You Died",          // Normal
        "You Died",          // Normal (weighted)
        "You Died",          // Normal (weighted)
        "WE DIED",           // Corrupted
        "YOU DIE",           // Corrupted
        "DIED YOU",          // Corrupted
        "FINALLY",           // Corrupted
        "AGAIN",             // Corrupted
        "EXPECTED",          // Corrupted
        "HOLLOW"             // Corrupted
    };
    
    /**
     * Same layout as DEATH_TITLES: onPlayerDeath draws only the entries from index 3 on.
     */
    public static final String[] RESPAWN_TEXTS = {
        "Respawn",           // Normal
        "Respawn",           // Normal (weighted)
        "Respawn",           // Normal (weighted)
        "RETURN",            // Corrupted
        "AGAIN",             // Corrupted
        "CONTINUE",          // Corrupted
        "STAY",              // Corrupted
        "SUBMIT",            // Corrupted
        "ACCEPT"             // Corrupted
    };
    
    /**
     * A null corruptedTitle or corruptedRespawn means the normal text is used.
     */
    public static class DeathData {
        public String corruptedTitle;
        public String corruptedRespawn;
        public boolean showFakeDelete;
        public boolean backgroundMovement;
        public float glitchIntensity;
    }
    
    public DeathScreenHorror() {
        this.deathData = new HashMap<>();
        this.random = new Random();
    }
    
    /**
     * Called when player dies
     */
    public void onPlayerDeath(class_3222 player) {
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        
        DeathData data = new DeathData();
        
        // Corrupted title chance increases with hollowing
        if (hollowing >= 0.5f && random.nextFloat() < hollowing * 0.4f) {
            // Chance is hollowing × 0.4 once hollowing is at least 0.5, so 20% at 0.5 and 40% at
            // 1.0.
            data.corruptedTitle = DEATH_TITLES[3 + random.nextInt(DEATH_TITLES.length - 3)];
        } else {
            data.corruptedTitle = null; // Use normal
        }
        
        // Corrupted respawn chance
        if (hollowing >= 0.6f && random.nextFloat() < hollowing * 0.3f) {
            // Chance is hollowing × 0.3 from 0.6 up, so 18% at 0.6 and 30% at 1.0.
            data.corruptedRespawn = RESPAWN_TEXTS[3 + random.nextInt(RESPAWN_TEXTS.length - 3)];
        } else {
            data.corruptedRespawn = null;
        }
        
        // Fake delete button (late game)
        data.showFakeDelete = hollowing >= 0.85f && random.nextFloat() < 0.15f;
        
        // Background movement
        data.backgroundMovement = hollowing >= 0.55f && random.nextFloat() < 0.4f;
        
        // Glitch intensity
        data.glitchIntensity = hollowing >= 0.4f ? (hollowing - 0.4f) * 0.5f : 0f;
        
        // glitchIntensity is 0 below 0.4 and (hollowing − 0.4) × 0.5 above it, reaching 0.3 at
        // 1.0. Each death replaces the player's previous data, which stays until clearDeathData.
        deathData.put(player.method_5667(), data);
        
        // Send to client via network
        sendDeathScreenData(player, data);
    }
    
    /**
     * Send death screen data to client
     */
    private void sendDeathScreenData(class_3222 player, DeathData data) {
        // Trigger glitch on death screen
        if (data.glitchIntensity > 0.1f) {
            // Passes 0.1 only when hollowing is above 0.6. At 1.0 the vignette sent below is 0.3 +
            // 0.3 = 0.6.
            HollowedNetworking.sendGlitchIntensity(player, data.glitchIntensity);
        }
        
        // Heavy vignette
        HollowedNetworking.sendVignette(player, 0.3f + data.glitchIntensity);
    }
    
    /**
     * Get death data for player
     */
    public DeathData getDeathData(UUID playerId) {
        // Null when the player has no recorded death or it was cleared.
        return deathData.get(playerId);
    }
    
    /**
     * Clear death data
     */
    public void clearDeathData(UUID playerId) {
        deathData.remove(playerId);
    }
}
