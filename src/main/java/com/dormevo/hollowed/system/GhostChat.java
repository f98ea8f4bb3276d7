/*
 * Each tick, every online player at 0.4 hollowing or above gets a roll to be shown a fake chat
 * line, and a success restarts that player's cooldown in lastGhostMessage. sendGhostMessage picks
 * one of three styles, each with its own color. At high hollowing it may queue a follow-up line
 * through the anomaly messages, and it raises hollowing through HollowingManager. forceTrigger
 * skips the threshold, the roll and the cooldown.
 */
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

public class GhostChat {
    
    private Map<UUID, Long> lastGhostMessage = new HashMap<>();
    private Random random = new Random();
    
    private static final long COOLDOWN = 4800; // 4 minutes
    
    /**
     * Each array below backs one message type in sendGhostMessage, and a line is drawn uniformly
     * from the array of the chosen type.
     */
    private static final String[] PLAYER_STYLE = {
        "hello?", "is anyone there", "i can see you", "behind you",
        "don't turn around", "help me", "it's watching", "run", "too late",
        "i was here before you"
    };
    
    private static final String[] SYSTEM_STYLE = {
        "Player joined the game", "Player left the game", "Saving world...",
        "Connection lost", "Invalid session", "World corrupted",
        "Unknown player"
    };
    
    private static final String[] GLITCH_STYLE = {
        "h\u0337e\u0338l\u0335p\u0336",
        "c\u0336\u031b\u0353a\u0335\u0356\u035dn\u0337\u0330\u0308\u0301 \u0337\u0331\u030cy\u0334\u032d\u0351\u00f2\u0335\u035cu\u0335\u035a\u0307 \u0335\u0323\u0308s\u0336\u0330\u0300\u0207\u0335\u035c\u00eb\u0338\u035a\u0301 \u0335\u031c\u030cm\u0337\u0330\u0342e\u0334\u031c\u035d",
        "i\u0338\u0322\u0351 \u0336\u0359\u030fs\u0337\u0330\u0352e\u0336\u031d\u035de\u0338\u0333\u0360 \u0336\u0333\u030fy\u0337\u0333\u0311o\u0335\u031c\u0350\u01d8\u0338\u035c",
        "d\u0336\u0354\u0303o\u0334\u032f\u034cn\u0335\u0330\u0308\u0301'\u0337\u0323\u030et\u0335\u0332\u034c",
        "01101000 01100101 01101100 01110000", "error_player_not_found", "null",
        "undefined"
    };
    
    public GhostChat() {
    }
    
    public void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            if (hollowing < 0.4f) {
                continue;
            }
            
            long currentTime = server.method_30002().method_8510();
            long lastTime = lastGhostMessage.getOrDefault(uuid, 0L);
            
            if (currentTime - lastTime < COOLDOWN) {
                continue;
            }
            
            // At hollowing 1.0 the per-tick chance is 0.6 × 0.00008 = 0.000048; at exactly 0.4 it
            // is 0.
            float chance = (hollowing - 0.4f) * 0.00008f;
            if (random.nextFloat() < chance) {
                sendGhostMessage(player, hollowing);
                lastGhostMessage.put(uuid, currentTime);
            }
        }
    }
    
    private void sendGhostMessage(class_3222 player, float hollowing) {
        // Types 0, 1 and 2 are equally likely, and the default branch handles 2.
        int type = random.nextInt(3);
        
        String message;
        class_124 color;
        
        switch (type) {
            case 0:
                String fakePlayer = generateFakePlayerName(player);
                // The player-style line is shaped like a chat line, the generated name in angle
                // brackets followed by the text.
                message = "<" + fakePlayer + "> " + PLAYER_STYLE[random.nextInt(PLAYER_STYLE.length)];
                color = class_124.field_1068;
                break;
            case 1:
                message = SYSTEM_STYLE[random.nextInt(SYSTEM_STYLE.length)];
                color = class_124.field_1054;
                break;
            default:
                message = GLITCH_STYLE[random.nextInt(GLITCH_STYLE.length)];
                color = class_124.field_1079;
                break;
        }
        
        player.method_7353(class_2561.method_43470(message).method_27692(color), false);
        
        // hollowing is the value from before the 0.015 below is added.
        if (hollowing >= 0.7f && random.nextFloat() < 0.3f) {
            Hollowed.getAnomalyMessages().scheduleMessage(player, "Who said that?", 40);
        }
        
        Hollowed.getHollowingManager().addHollowing(player, 0.015f);
    }
    
    private String generateFakePlayerName(class_3222 realPlayer) {
        String[] fakeNames = {
            realPlayer.method_5477().getString(),
            "Player",
            "Steve",
            "Alex",
            "Herobrine",
            "Observer",
            "Watcher",
            "Unknown",
            "???",
            ""
        };
        
        // The real player's name is returned here 20% of the time and is also one of the ten
        // entries drawn otherwise, so it appears with probability 0.2 + 0.8 × 0.1 = 0.28.
        if (random.nextFloat() < 0.2f) {
            return realPlayer.method_5477().getString();
        }
        
        return fakeNames[random.nextInt(fakeNames.length)];
    }
    
    public void forceTrigger(class_3222 player) {
        // It passes the current hollowing, so the 0.7 follow-up rule still applies to forced
        // messages.
        sendGhostMessage(player, Hollowed.getHollowingManager().getHollowing(player));
    }
}
