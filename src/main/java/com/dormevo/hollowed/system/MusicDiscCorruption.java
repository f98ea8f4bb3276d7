package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2619;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Müzik Diski Bozulması - Jukebox'lar bozuk müzik çalar veya kısa süreliğine susar.
 */
public class MusicDiscCorruption {
    private Map<UUID, Long> lastDiscEvent = new HashMap<>();
    private Map<class_2338, Long> activeJukeboxes = new HashMap<>();
    /**
     * Keyed by jukebox position, holding the tick the silence started. Entries are dropped once
     * they are older than 80 ticks.
     */
    private Map<class_2338, Long> silencedJukeboxes = new HashMap<>();
    private Random random = new Random();
    
    // Cooldown 6000 tick (5 dakika)
    private static final long COOLDOWN = 6000;
    // Susma süresi 40 tick (2 saniye)
    private static final long SILENCE_DURATION = 40;
    
    // Creepy disc listesi
    private static final class_1792[] CREEPY_DISCS = {
        class_1802.field_8731,
        class_1802.field_8144
    };
    
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            // No jukebox scan runs for players below 0.45.
            if (hollowing < 0.45f) continue;
            
            // Oyuncunun yakınındaki jukeboxları kontrol et
            checkNearbyJukeboxes(player, currentTime);
        }
        
        // Susturulmuş jukeboxları güncelle
        updateSilencedJukeboxes(currentTime);
    }
    
    /**
     * Yakındaki jukeboxları tara
     */
    private void checkNearbyJukeboxes(class_3222 player, long currentTime) {
        var world = (class_3218) player.method_37908();
        var playerPos = player.method_24515();
        var uuid = player.method_5667();
        
        // 20 blok içindeki tüm bloklar
        for (int x = -20; x <= 20; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -20; z <= 20; z++) {
                    // The box is 41 by 11 by 41, which is 18,491 positions per eligible player on
                    // every tick.
                    class_2338 checkPos = playerPos.method_10069(x, y, z);
                    
                    // The block check comes first, so the block entity is fetched only at jukebox
                    // blocks.
                    if (world.method_8320(checkPos).method_26204() != class_2246.field_10223) continue;
                    if (!(world.method_8321(checkPos) instanceof class_2619 jukebox)) continue;
                    
                    // Çalıyor mu kontrol et
                    if (!jukebox.method_44373()) continue;
                    
                    // Aktif jukebox - olay uygula
                    handlePlayingJukebox(player, jukebox, checkPos, currentTime);
                }
            }
        }
    }
    
    /**
     * Çalan jukebox için olay
     */
    private void handlePlayingJukebox(class_3222 player, class_2619 jukebox, 
                                       class_2338 pos, long currentTime) {
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        UUID uuid = player.method_5667();
        
        // Cooldown kontrolü
        long lastEvent = lastDiscEvent.getOrDefault(uuid, 0L);
        // The cooldown is per player, not per jukebox. Several playing jukeboxes in range each
        // roll in the same tick until one fires.
        if (currentTime - lastEvent < COOLDOWN) return;
        
        // Çok düşük şans
        float roll = random.nextFloat();
        
        // Silence needs a roll below 0.02 and hollowing of 0.5. The glitch branch only catches
        // rolls in [0.02, 0.03) at hollowing 0.65 or more. Players between 0.45 and 0.5 therefore
        // never get an event.
        if (roll < 0.02f && hollowing >= 0.5f) {
            // %2 şans: Susturma
            applySilence(player, pos, currentTime);
            lastDiscEvent.put(uuid, currentTime);
            
        } else if (roll < 0.03f && hollowing >= 0.65f) {
            // %1 şans: Creepy disc efekti (gerçek disk değişmez, sadece görsel)
            // Client'a glitch gönder
            HollowedNetworking.sendGlitchPulse(player);
            HollowedNetworking.sendDistortion(player, 0.2f, 20);
            lastDiscEvent.put(uuid, currentTime);
        }
    }
    
    /**
     * Jukebox'ı sustur
     */
    private void applySilence(class_3222 player, class_2338 jukeboxPos, long currentTime) {
        // Client'a sessizlik gönder
        HollowedNetworking.sendSilence(player, true);
        
        // Susturulmuş listesine ekle
        silencedJukeboxes.put(jukeboxPos, currentTime);
        
        // Sesi geri getir (hollowing'e bağlı süre)
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        // nextFloat stays below 1, so at hollowing 1.0 the total stays under 100 ticks. At
        // hollowing 0.5 with a roll of 0.5 it is 40 + 15 = 55 ticks.
        long duration = SILENCE_DURATION + (long)(random.nextFloat() * hollowing * 60); // 2-5 saniye
        
        // Gecikmeli ses geri yükleme
        new Thread(() -> {
            try {
                // 50 ms per tick at 20 ticks per second, so 55 ticks sleep for 2750 ms.
                Thread.sleep(duration * 50); // tick to ms
                // Sound is restored whenever method_5682 is non-null, also for a player who has
                // died meanwhile: nothing else lifts the silence.
                if (player.method_5682() != null) {
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendSilence(player, false);
                    });
                }
            } catch (InterruptedException e) {
                // Ignore
            }
        }).start();
    }
    
    /**
     * Susturulmuş jukeboxları güncelle
     */
    private void updateSilencedJukeboxes(long currentTime) {
        silencedJukeboxes.entrySet().removeIf(entry -> {
            // 80 ticks is twice the base silence and does not depend on the actual restore delay.
            return currentTime - entry.getValue() > SILENCE_DURATION * 2;
        });
    }
    
    /**
     * Creepy disc ile değiştirilmeli mi?
     */
    public boolean shouldReplaceWithCreepyDisc(float hollowing) {
        if (hollowing < 0.5f) return false;
        // At hollowing 1.0 this is 0.15. At 0.5 it is zero.
        float chance = (hollowing - 0.5f) * 0.3f;
        return random.nextFloat() < chance;
    }
    
    /**
     * Creepy disc döndür
     */
    public class_1792 getCreepyDisc() {
        return CREEPY_DISCS[random.nextInt(CREEPY_DISCS.length)];
    }
    
    /**
     * Admin komutu için: Hemen müzik bozulmasını tetikle
     */
    public void forceTrigger(class_3222 player) {
        // Oyuncuya kısa süreli sessizlik gönder
        HollowedNetworking.sendSilence(player, true);
        
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                if (player.method_5682() != null) {
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendSilence(player, false);
                    });
                }
            } catch (InterruptedException e) {
                // Ignore
            }
        }).start();
    }
}
