/*
 * Picks an eerie phrase in a player's own language and sends it to them, very rarely, once their
 * hollowing is high enough. requestLanguage asks for the language through HollowedNetworking, and
 * setPlayerLanguage stores the reply; until then tryLanguageBleed does nothing for that player.
 * After that, each call checks the hollowing threshold, a per-player cooldown and a tiny random
 * roll. Only then does sendLocalizedMessage send a phrase, with English as the fallback list, and
 * add 0.02 hollowing. Both maps are plain HashMaps and no code here removes their entries.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Dil Bleed Sistemi - Oyuncuya oyun içi dilinde mesaj gönderir (çok nadiren).
 */
public class LanguageBleed {
    /**
     * Keys are player UUIDs and values are base language codes only. A player who is missing from
     * this map makes tryLanguageBleed return early.
     */
    private Map<UUID, String> playerLanguages = new HashMap<>();
    /**
     * A missing entry reads as 0, so a player's first bleed can fire once currentTime reaches
     * BLEED_COOLDOWN.
     */
    private Map<UUID, Long> lastBleedTime = new HashMap<>();
    private Random random = new Random();
    
    // Cooldown 6000 tick (5 dakika)
    private static final long BLEED_COOLDOWN = 6000;
    
    // Dil bazlı rastgele mesajlar
    private static final Map<String, String[]> LOCALIZED_MESSAGES = new HashMap<>();
    
    static {
        // Türkçe
        LOCALIZED_MESSAGES.put("tr", new String[]{
            "Seni görüyoruz",
            "Neden hala buradasın",
            "Arkana bak",
            "Eve dön",
            "Çok geç",
            "Seni tanıyoruz",
            "Her zaman buradaydık"
        });
        
        // İngilizce
        LOCALIZED_MESSAGES.put("en", new String[]{
            "We see you",
            "Why are you still here",
            "Look behind you",
            "Go home",
            "Too late",
            "We know you",
            "We were always here"
        });
        
        // Almanca
        LOCALIZED_MESSAGES.put("de", new String[]{
            "Wir sehen dich",
            "Warum bist du noch hier",
            "Schau hinter dich",
            "Geh nach Hause",
            "Zu spät",
            "Wir kennen dich",
            "Wir waren immer hier"
        });
        
        // Fransızca
        LOCALIZED_MESSAGES.put("fr", new String[]{
            "Nous te voyons",
            "Pourquoi es-tu encore là",
            "Regarde derrière toi",
            "Rentre chez toi",
            "Trop tard",
            "Nous te connaissons",
            "Nous avons toujours été là"
        });
        
        // İspanyolca
        LOCALIZED_MESSAGES.put("es", new String[]{
            "Te vemos",
            "Por qué sigues aquí",
            "Mira detrás de ti",
            "Vete a casa",
            "Demasiado tarde",
            "Te conocemos",
            "Siempre estuvimos aquí"
        });
        
        // Rusça
        LOCALIZED_MESSAGES.put("ru", new String[]{
            "Мы видим тебя",
            "Почему ты всё ещё здесь",
            "Посмотри назад",
            "Иди домой",
            "Слишком поздно",
            "Мы тебя знаем",
            "Мы всегда были здесь"
        });
        
        // Japonca
        LOCALIZED_MESSAGES.put("ja", new String[]{
            "見ている",
            "なぜまだここにいる",
            "後ろを見ろ",
            "家に帰れ",
            "もう遅い",
            "お前を知っている",
            "ずっとここにいた"
        });
        
        // Çince
        LOCALIZED_MESSAGES.put("zh", new String[]{
            "我们看到你了",
            "你为什么还在这里",
            "看看你身后",
            "回家吧",
            "太晚了",
            "我们认识你",
            "我们一直都在"
        });
        
        // Korece
        LOCALIZED_MESSAGES.put("ko", new String[]{
            "널 보고 있어",
            "왜 아직 여기 있어",
            "뒤를 봐",
            "집에 가",
            "너무 늦었어",
            "널 알아",
            "우린 항상 여기 있었어"
        });
        
        // Portekizce
        LOCALIZED_MESSAGES.put("pt", new String[]{
            "Nós te vemos",
            "Por que você ainda está aqui",
            "Olhe para trás",
            "Vá para casa",
            "Tarde demais",
            "Nós te conhecemos",
            "Sempre estivemos aqui"
        });
    }
    
    /**
     * Oyuncudan dil bilgisini iste (client-side)
     */
    public void requestLanguage(class_3222 player) {
        HollowedNetworking.sendLanguageRequest(player);
    }
    
    /**
     * Oyuncunun dilini ayarla (client-side veriden gelir)
     */
    public void setPlayerLanguage(UUID playerId, String languageCode) {
        // languageCode must be non-null. For example, "pt_BR" becomes "pt" and "EN" becomes "en".
        // Codes with no table entry are still stored, and sendLocalizedMessage later uses the
        // English list for them.
        String baseLang = languageCode.split("_")[0].toLowerCase(); // "en_US" -> "en"
        playerLanguages.put(playerId, baseLang);
    }
    
    /**
     * Dil bleed tetikle
     */
    public void tryLanguageBleed(class_3222 player, long currentTime) {
        UUID uuid = player.method_5667();
        
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        // Players below 0.65 hollowing are skipped before any other check, so their language and
        // cooldown state are not consulted.
        if (hollowing < 0.65f) return;
        
        // Dil bilgisi yoksa bekle
        if (!playerLanguages.containsKey(uuid)) {
            // Nothing is recorded here, so this check repeats on every call until
            // setPlayerLanguage stores a code.
            return;
        }
        
        // Cooldown kontrolü
        long lastTime = lastBleedTime.getOrDefault(uuid, 0L);
        // The gap is measured from the last successful bleed, not from the last attempt.
        if (currentTime - lastTime < BLEED_COOLDOWN) return;
        
        // Çok düşük şans
        float chance = (hollowing - 0.65f) * 0.0001f;
        // chance grows linearly above the threshold. At hollowing 1.0 it is 0.35 × 0.0001 =
        // 0.000035, roughly one success per 28,600 calls. At exactly 0.65 it is 0, and nextFloat()
        // is never below 0, so nothing fires.
        if (random.nextFloat() >= chance) return;
        
        // Mesaj gönder
        sendLocalizedMessage(player);
        
        // The timestamp is written only after a message is sent, so failed rolls do not restart
        // the cooldown.
        lastBleedTime.put(uuid, currentTime);
    }
    
    /**
     * Oyuncunun diline göre mesaj gönder
     */
    private void sendLocalizedMessage(class_3222 player) {
        // This falls back to "en" for a player with no stored code.
        String lang = playerLanguages.getOrDefault(player.method_5667(), "en");
        // An unlisted code such as "it" gets the English array instead of null.
        String[] messages = LOCALIZED_MESSAGES.getOrDefault(lang, LOCALIZED_MESSAGES.get("en"));
        
        // Every array in the table has seven phrases, so the index is always between 0 and 6.
        String message = messages[random.nextInt(messages.length)];
        
        class_2561 text = class_2561.method_43470(message).method_27695(class_124.field_1079, class_124.field_1056);
        
        // The 0.02 hollowing increase that follows raises this player's next chance by 0.02 ×
        // 0.0001 per bleed.
        player.method_7353(text, false);
        
        // Hollowing artır
        Hollowed.getHollowingManager().addHollowing(player, 0.02f);
    }
    
    /**
     * Oyuncunun dil bilgisi var mı?
     */
    public boolean hasLanguageData(UUID playerId) {
        return playerLanguages.containsKey(playerId);
    }
    
    /**
     * Oyuncunun dilini al
     */
    public String getPlayerLanguage(UUID playerId) {
        // Like sendLocalizedMessage, this returns "en" when no code has been stored. Use
        // hasLanguageData to tell that case apart from a real "en".
        return playerLanguages.getOrDefault(playerId, "en");
    }
}
