package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Meta Sistem - Oyun açılıp kapanırken korku mesajları.
 */
public class MetaHorror {
    private Random random = new Random();
    /**
     * Counts calls to tick, not world time, and starts at 0 for each instance.
     */
    private int tickCount = 0;
    private boolean logMessageSent = false;
    
    /**
     * Server başlatma olayı
     */
    public void onServerStart(MinecraftServer server) {
        // Sunucu başladığında log'a korku mesajı
        if (random.nextFloat() < 0.2f) { // %20 şans
            // Logged about 5 seconds later from a separate thread, so it can appear among other
            // startup output.
            writeDelayedLog("    watching    ", 5000);
        }
    }
    
    /**
     * Server kapatma olayı
     */
    public void onServerStop(MinecraftServer server) {
        // En yüksek hollowing'i bul
        float maxHollowing = 0;
        // Only players still in the list at stop time count. With none online, maxHollowing stays
        // 0 and nothing happens.
        for (class_3222 player : server.method_3760().method_14571()) {
            float h = Hollowed.getHollowingManager().getHollowing(player);
            if (h > maxHollowing) {
                maxHollowing = h;
            }
        }
        
        if (maxHollowing >= 0.5f && random.nextFloat() < 0.3f) {
            Hollowed.LOGGER.info("");
            Hollowed.LOGGER.info("    leaving so soon?    ");
            Hollowed.LOGGER.info("");
        }
        
        // Yüksek hollowing'de secret mod file oluştur
        if (maxHollowing >= 0.8f) {
            // The 0.8 check does not depend on the 0.3 roll above, so the file can be created
            // without the log lines.
            createSecretFile(server);
        }
    }
    
    /**
     * Tick update - log mesajları için
     */
    public void tick(MinecraftServer server) {
        tickCount++;
        
        // Her 5 dakikada bir log kontrolü
        if (tickCount % 5 == 0) { // 1 call/min * 5 min
            // Fires on every 5th call, which is five minutes at one call a minute.
            checkMetaEvents(server);
        }
    }
    
    /**
     * Meta olaylarını kontrol et
     */
    private void checkMetaEvents(MinecraftServer server) {
        float maxHollowing = 0;
        for (class_3222 player : server.method_3760().method_14571()) {
            float h = Hollowed.getHollowingManager().getHollowing(player);
            if (h > maxHollowing) {
                maxHollowing = h;
            }
        }
        
        // Yüksek hollowing'de log'a mesaj yaz
        if (maxHollowing >= 0.4f && random.nextFloat() < 0.1f) {
            // Needs one player at 0.4 or more and then a 10% roll. At steady high hollowing that
            // is about once per 50 minutes.
            String[] messages = {
                "    still here    ",
                "    watching    ",
                "    ...",
                "    remember    ",
                "    always    "
            };
            
            Hollowed.LOGGER.info("");
            Hollowed.LOGGER.info(messages[random.nextInt(messages.length)]);
            Hollowed.LOGGER.info("");
        }
    }
    
    /**
     * Secret dosya oluştur (.hollowed)
     */
    private void createSecretFile(MinecraftServer server) {
        try {
            // Kayıt dizininde gizli dosya oluştur
            var savePath = server.method_27050(class_5218.field_24188);
            Path secretFile = savePath.resolve(".hollowed");
            
            // An existing file is left untouched, so its observation_start keeps the time of the
            // first write.
            if (!Files.exists(secretFile)) {
                String content = generateSecretFileContent();
                // Any IOException from resolving or writing is swallowed, and nothing is logged.
                Files.writeString(secretFile, content);
            }
        } catch (IOException e) {
            // Sessizce başarısız ol - oyuncuya gösterme
        }
    }
    
    /**
     * Secret file içeriği
     */
    private String generateSecretFileContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("# Do not delete this file\n");
        sb.append("# We are watching\n");
        sb.append("\n");
        // Wall-clock milliseconds since the epoch, not game ticks.
        sb.append("observation_start=").append(System.currentTimeMillis()).append("\n");
        sb.append("status=active\n");
        sb.append("subject=").append(Hollowed.getConfig()._internal_uid).append("\n");
        sb.append("\n");
        sb.append("# ").append(encodeMessage("you cannot escape")).append("\n");
        return sb.toString();
    }
    
    /**
     * Basit şifreleme (karakter kaydırma)
     */
    private String encodeMessage(String message) {
        StringBuilder sb = new StringBuilder();
        for (char c : message.toCharArray()) {
            // Each char is raised by one code unit: "ab" becomes "bc".
            sb.append((char)(c + 1)); // Basit shift
        }
        return sb.toString();
    }
    
    /**
     * Gecikmeli log yazma
     */
    private void writeDelayedLog(String message, int delayMs) {
        new Thread(() -> {
            try {
                Thread.sleep(delayMs);
                Hollowed.LOGGER.info("");
                Hollowed.LOGGER.info(message);
                Hollowed.LOGGER.info("");
            } catch (InterruptedException e) {
                // Ignore
            }
        }).start();
    }
}
