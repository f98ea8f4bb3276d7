package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * İsim Değişimi Sistemi - Oyuncunun ismi chat'te geçici olarak değişir.
 * NOT: İsmi kalıcı olarak değiştirmez, sadece chat mesajlarında görünür.
 */
public class NameChange {
    /**
     * A missing entry reads as 0, so the first change is allowed once currentTime reaches
     * COOLDOWN.
     */
    private Map<UUID, Long> lastNameChange = new HashMap<>();
    private Random random = new Random();
    
    // Cooldown 6000 tick (5 dakika)
    private static final long COOLDOWN = 6000;
    
    // Creepy isimler
    private static final String[] CREEPY_NAMES = {
        "WATCHED", "HOLLOW", "TAKEN", "NULL", "VOID", "FORGOTTEN",
        "ERASED", "CONSUMED", "REPLACED", "ERROR", "UNKNOWN", "ABSENT"
    };
    
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            if (hollowing < 0.6f) continue;
            
            long lastTime = lastNameChange.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;
            
            // At hollowing 1.0 the chance is 0.4 × 0.00005 = 0.00002 per call. At 0.6 it is 0.
            float chance = (hollowing - 0.6f) * 0.00005f;
            if (random.nextFloat() < chance) {
                triggerNameChange(player, server);
                // The cooldown restarts only when a change fires.
                lastNameChange.put(uuid, currentTime);
            }
        }
    }
    
    /**
     * İsim değişimini tetikle (chat manipulation)
     */
    private void triggerNameChange(class_3222 player, MinecraftServer server) {
        // The real name is captured now, so the follow-up uses it even if it changes during the
        // wait.
        String originalName = player.method_5477().getString();
        String newName = CREEPY_NAMES[random.nextInt(CREEPY_NAMES.length)];
        
        // Kısa süreliğine tüm oyunculara sahte mesaj gönder
        for (class_3222 p : server.method_3760().method_14571()) {
            // Every listed player receives the line, including the affected player.
            p.method_7353(
                class_2561.method_43470("<" + newName + "> help me")
                    .method_27692(class_124.field_1080),
                false
            );
        }
        
        // 3 saniye sonra orijinal isimle mesaj
        new Thread(() -> {
            try {
                Thread.sleep(3000);
                // The follow-up is skipped when method_5805() is false or method_5682() is null at
                // the end of the wait.
                if (player.method_5805() && player.method_5682() != null) {
                    player.method_5682().execute(() -> {
                        // The player list is read again here, so the follow-up recipients can
                        // differ from those who got the first line.
                        for (class_3222 p : server.method_3760().method_14571()) {
                            p.method_7353(
                                class_2561.method_43470("* " + originalName + " never said that.")
                                    .method_27695(class_124.field_1063, class_124.field_1056),
                                false
                            );
                        }
                    });
                }
            } catch (InterruptedException e) {
                // Ignore
            }
        }).start();
        
        // This is added as soon as the first line is sent, not after the follow-up.
        Hollowed.getHollowingManager().addHollowing(player, 0.025f);
    }
    
    /**
     * Admin komutu için: İsim değişimini hemen tetikle
     */
    public void forceTrigger(class_3222 player) {
        if (player.method_5682() != null) {
            // lastNameChange is not updated, so the normal cooldown is unaffected.
            triggerNameChange(player, player.method_5682());
        }
    }
}
