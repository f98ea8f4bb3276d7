/*
 * Plants fake "memories" for players with hollowing of at least 0.4 and replays each one later as
 * staged chat text. On each tick call, a player past the per-player cooldown may pass a small
 * random roll, and implantMemory then stores a FakeMemory holding the text and a timestamp. Still
 * on each tick, recallMemories shows each stored memory once it is 600 old, and drops it once it
 * is 2400 old. sendMemory starts a thread that sleeps between steps and hands each chat or effect
 * step to player.method_5682().execute. forceTrigger skips the threshold, the cooldown and the
 * roll, then replays the newest memory after about two seconds.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Sahte Hatıra Sistemi - Oyuncuya sahte hatıralar aşılar.
 */
public class MemoryCorruption {
    /**
     * Each player's list only grows in implantMemory and only shrinks in recallMemories. The map
     * keys themselves are never removed here.
     */
    private Map<UUID, List<FakeMemory>> implantedMemories = new HashMap<>();
    /**
     * A missing entry reads as 0, so a player's first implant can happen once currentTime reaches
     * COOLDOWN.
     */
    private Map<UUID, Long> lastMemoryImplant = new HashMap<>();
    private Random random = new Random();
    
    // Cooldown 4800 tick (4 dakika)
    private static final long COOLDOWN = 4800;
    
    /**
     * Sahte hatıra veri yapısı
     */
    private static class FakeMemory {
        String content;
        long implantTime;
        /**
         * Set once the memory has been shown. This keeps recallMemories and forceTrigger from
         * replaying it again.
         */
        boolean recalled = false;
        
        FakeMemory(String content, long time) {
            this.content = content;
            this.implantTime = time;
        }
    }
    
    // Hatıra şablonları
    private static final String[] MEMORY_TEMPLATES = {
        "You remember building a house at %s. But you didn't.",
        "You remember dying here before. You don't remember respawning.",
        "You remember a friend playing with you. You were always alone.",
        "You remember the sun setting. It's been night for hours.",
        "You remember placing a chest here. It was never yours.",
        "You remember this cave. You've never been here.",
        "You remember turning around. Something was there.",
        "You remember closing the game. You're still playing.",
        "You remember reading this message before. This is the first time.",
        "You remember your name. Are you sure that's your name?",
        "You remember starting a new world. This world is 3 years old.",
        "You remember being alone. The player count says 2.",
        "You remember the silence. But something was whispering.",
        "You remember sleeping. You haven't slept in 7 days.",
        "You remember winning. There is no winning here."
    };
    
    // Daha derin hatıralar (yüksek hollowing)
    private static final String[] DEEP_MEMORIES = {
        "You remember your real name. The one outside the game.",
        "You remember looking away from the screen. We saw you.",
        "You remember thinking this is just a game. It was.",
        "You remember your last save. It's been corrupted since then.",
        "You remember the first time you felt watched. It never stopped.",
        "You remember trying to quit. You're still here.",
        "You remember the loading screen. It was watching back.",
        "You remember your first world. We were there too.",
        "You remember deleting us. We came back.",
        "You remember this exact moment. You will again."
    };
    
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            // Players below 0.4 also skip recallMemories. Memories already stored for them are
            // neither shown nor expired until their hollowing climbs back.
            if (hollowing < 0.4f) continue;
            
            long lastTime = lastMemoryImplant.getOrDefault(uuid, 0L);
            if (currentTime - lastTime >= COOLDOWN) {
                // At hollowing 1.0 the chance is 0.6 × 0.00015 = 0.00009 per call. At 0.4 it is 0.
                float chance = (hollowing - 0.4f) * 0.00015f;
                if (random.nextFloat() < chance) {
                    implantMemory(player, hollowing);
                    // The cooldown restarts only on a successful implant, and recallMemories runs
                    // for this player whether or not an implant happened.
                    lastMemoryImplant.put(uuid, currentTime);
                }
            }
            
            // Mevcut hatıraları tetikle
            recallMemories(player, currentTime);
        }
    }
    
    /**
     * Sahte hatıra aşıla
     */
    private void implantMemory(class_3222 player, float hollowing) {
        UUID uuid = player.method_5667();
        // The list must exist before the add further down, which looks it up with get.
        implantedMemories.computeIfAbsent(uuid, k -> new ArrayList<>());
        
        // Şablonu seç (yüksek hollowing = daha derin hatıra)
        String template;
        // The deep pool needs hollowing of at least 0.7 plus a 40% roll. A failed roll falls back
        // to the standard templates.
        if (hollowing >= 0.7f && random.nextFloat() < 0.4f) {
            template = DEEP_MEMORIES[random.nextInt(DEEP_MEMORIES.length)];
        } else {
            template = MEMORY_TEMPLATES[random.nextInt(MEMORY_TEMPLATES.length)];
        }
        
        // Eğer koordinat varsa doldur
        String memory = template;
        if (template.contains("%s")) {
            // The offset is random per axis: x and z fall in -100..99, y in -30..29. Only the
            // first standard template contains %s, so this branch runs for that one alone.
            var randomPos = player.method_24515().method_10069(
                random.nextInt(200) - 100,
                random.nextInt(60) - 30,
                random.nextInt(200) - 100
            );
            memory = String.format(template, randomPos.method_23854());
        }
        
        // implantTime is the value that recallMemories later measures the 600 and 2400 thresholds
        // against.
        FakeMemory fakeMemory = new FakeMemory(memory, player.method_37908().method_8510());
        implantedMemories.get(uuid).add(fakeMemory);
        
        // Hafif distorsiyon (implant anında)
        HollowedNetworking.sendDistortion(player, 0.15f, 10);
    }
    
    /**
     * Zamanı gelen hatıraları tetikle
     */
    private void recallMemories(class_3222 player, long currentTime) {
        UUID uuid = player.method_5667();
        List<FakeMemory> memories = implantedMemories.get(uuid);
        
        if (memories == null || memories.isEmpty()) return;
        
        // An explicit iterator is needed so that iterator.remove() can delete entries during the
        // loop without a ConcurrentModificationException.
        var iterator = memories.iterator();
        while (iterator.hasNext()) {
            FakeMemory memory = iterator.next();
            
            // 30 saniye sonra hatırla
            if (!memory.recalled && currentTime - memory.implantTime >= 600) {
                // A memory reached for the first time when it is already 2400 or older is still
                // shown first, because this check runs before the removal below.
                sendMemory(player, memory.content);
                memory.recalled = true;
            }
            
            // 2 dakika sonra unut (hafıza temizlenir)
            if (currentTime - memory.implantTime >= 2400) {
                // Removal does not depend on recalled, so an expired memory is dropped whether or
                // not it was shown.
                iterator.remove();
            }
        }
    }
    
    /**
     * Hatırayı oyuncuya gönder
     */
    private void sendMemory(class_3222 player, String memory) {
        // Dramatik sunum
        HollowedNetworking.sendSilence(player, true);
        // The silence and the 0.3 vignette stay in place until the last scheduled step, about 4
        // seconds later, switches silence off and sets the vignette to 0.05.
        HollowedNetworking.sendVignette(player, 0.3f);
        
        // Küçük gecikmeli mesajlar
        new Thread(() -> {
            try {
                // The timeline is 0.5 s to the "...wait." line, 1.5 s more to the memory text,
                // then 2 s more to restore the effects.
                Thread.sleep(500);
                player.method_5682().execute(() -> {
                    // An empty line is sent first to set the staged message apart from earlier
                    // chat.
                    player.method_7353(class_2561.method_43470(""), false);
                    player.method_7353(class_2561.method_43470("...wait.")
                        .method_27695(class_124.field_1080, class_124.field_1056), false);
                });
                
                Thread.sleep(1500);
                player.method_5682().execute(() -> {
                    player.method_7353(class_2561.method_43470(memory)
                        .method_27695(class_124.field_1063, class_124.field_1056), false);
                });
                
                Thread.sleep(2000);
                player.method_5682().execute(() -> {
                    HollowedNetworking.sendSilence(player, false);
                    HollowedNetworking.sendVignette(player, 0.05f);
                    
                    // %30 şansla "hiç yaşamadın" mesajı
                    if (random.nextFloat() < 0.3f) {
                        player.method_7353(class_2561.method_43470("...or did you?")
                            .method_27695(class_124.field_1079, class_124.field_1056), false);
                    }
                });
            } catch (InterruptedException e) {
                // Ignore
            }
        }).start();
        
        // The hollowing is added immediately when sendMemory is called, before any of the delayed
        // messages appear.
        Hollowed.getHollowingManager().addHollowing(player, 0.02f);
    }
    
    /**
     * Admin komutu için: Hemen hatıra aşıla
     */
    public void forceTrigger(class_3222 player) {
        // The deep pool is possible here only if the player's current hollowing is at least 0.7.
        // lastMemoryImplant is not updated, so the normal cooldown is unaffected.
        implantMemory(player, Hollowed.getHollowingManager().getHollowing(player));
        
        // Kısa süre sonra hatırlat
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                // The map and list are read on the server thread, which alone changes them.
                player.method_5682().execute(() -> {
                    UUID uuid = player.method_5667();
                    List<FakeMemory> memories = implantedMemories.get(uuid);
                    if (memories != null && !memories.isEmpty()) {
                        // The newest entry is taken, which is the memory implanted above unless
                        // another was added during the 2 s wait.
                        FakeMemory last = memories.get(memories.size() - 1);
                        if (!last.recalled) {
                            sendMemory(player, last.content);
                            // The memory stays in the list after this and is still removed by
                            // recallMemories once it is 2400 old.
                            last.recalled = true;
                        }
                    }
                });
            } catch (InterruptedException e) {
                // Ignore
            }
        }).start();
    }
}
