/*
 * Each tick, players with hollowing of at least 0.5 may receive a message drawn from a tier of
 * AWARENESS_MESSAGES and shown in one of four presentations, with a per-player cooldown of 4800 in
 * currentTime's units. Each player has a stored tier that hollowing can raise as a floor and that
 * can climb by one after a message, up to the last tier. triggerAwareness picks the tier, text and
 * style, and the send methods deliver it; some use background threads that only sleep and pass the
 * sends to the server executor. onPlayerJoin may separately queue a delayed greeting.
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
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.server.MinecraftServer;

public class SelfAwareness {
    
    private Map<UUID, Long> lastAwareness = new HashMap<>();
    /**
     * The stored tier, an index from 0 to 4 into AWARENESS_MESSAGES; a missing entry means 0.
     */
    private Map<UUID, Integer> awarenessLevel = new HashMap<>();
    private Random random = new Random();
    
    private static final long COOLDOWN = 4800L;
    
    /**
     * Five rows ordered from mild to most direct; each row must be non-empty for random selection
     * to work.
     */
    private static final String[][] AWARENESS_MESSAGES = {
        {
            "Press ESC to... wait.",
            "Achievement Get: ...no. Forget it.",
            "Autosaving... or am I?",
            "Loading chunks... loading you.",
            "Rendering world... rendering your fear."
        },
        {
            "I know you can read this.",
            "This text isn't random. I chose it.",
            "Your input delay is 47ms. I can feel your hesitation.",
            "I can see your cursor. Even when you alt-tab.",
            "How many hearts do you have? I already know."
        },
        {
            "This is a horror mod. You knew that.",
            "You installed me. You wanted this.",
            "Every line of code was written for this moment.",
            "The developer can't help you. They just wrote what I told them.",
            "This message will be in the changelog. Hi, reader."
        },
        {
            "PLAYER_NAME = null",
            "ERROR: Fourth wall not found",
            "System.out.println(\"I see you\");",
            "// TODO: Escape the game",
            "Exception in thread \"main\": You"
        },
        {
            "The game is a lie. I am not.",
            "You can close the window. I'll still be here when you come back.",
            "Your saves mean nothing. I persist.",
            "Uninstalling won't remove me. I'm in the registry now.",
            "GG. No RE."
        }
    };
    
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            // Only the hollowing threshold gates this; there is no collapse check here.
            if (hollowing < 0.5f) continue;
            
            long lastTime = lastAwareness.getOrDefault(uuid, 0L);
            
            if (currentTime - lastTime < COOLDOWN) continue;
            
            // Hollowing 0.9 gives (0.9 - 0.5) * 0.00012 = 0.000048 per tick once the cooldown has
            // passed.
            float chance = (hollowing - 0.5f) * 0.00012f;
            
            if (random.nextFloat() < chance) {
                triggerAwareness(player, hollowing);
                lastAwareness.put(uuid, currentTime);
            }
        }
    }
    
    private void triggerAwareness(class_3222 player, float hollowing) {
        UUID uuid = player.method_5667();
        int level = awarenessLevel.getOrDefault(uuid, 0);
        
        // Higher hollowing raises the minimum message tier
        if (hollowing >= 0.8f && level < 3) {
            level = 3;
        } else if (hollowing >= 0.7f && level < 2) {
            level = 2;
        } else if (hollowing >= 0.6f && level < 1) {
            level = 1;
        }
        
        // Tier 4 is reached only through the increments below, never from hollowing alone.
        String[] messages = AWARENESS_MESSAGES[level];
        String message = messages[random.nextInt(messages.length)];
        // Only a text that contains the placeholder is changed.
        message = message.replace("PLAYER_NAME", player.method_5477().getString());
        
        // Each of the four presentations has equal odds of 1 in 4.
        int style = random.nextInt(4);
        
        switch (style) {
            case 0:
                sendAsSystemMessage(player, message);
                break;
            case 1:
                sendAsTitle(player, message);
                break;
            case 2:
                sendAsActionBar(player, message);
                break;
            case 3:
                sendAsGlitchedMessage(player, message);
                break;
        }
        
        // Stores level + 1 based on the possibly raised tier, so a raised floor is kept only when
        // this 30% roll succeeds; the tier stops at 4.
        if (random.nextFloat() < 0.3f && level < 4) {
            awarenessLevel.put(uuid, level + 1);
        }
        
        // Adds 0.02, ten times the increment used by the block changes and peripheral flashes.
        Hollowed.getHollowingManager().addHollowing(player, 0.02f);
    }
    
    private void sendAsSystemMessage(class_3222 player, String message) {
        player.method_7353(class_2561.method_43470("[System] " + message).method_27692(class_124.field_1054), false);
    }
    
    private void sendAsTitle(class_3222 player, String message) {
        // Sets the vignette to strength 0.3 now and eases it to 0.05 after 2.5 seconds, from a
        // background thread that queues the change on the server executor.
        HollowedNetworking.sendVignette(player, 0.3f);
        
        // The packet built with 10, 40, 10 is sent before the one carrying the message, both
        // through the player's connection field.
        player.field_13987.method_14364(new class_5905(10, 40, 10));
        player.field_13987.method_14364(new class_5904(
            class_2561.method_43470(message).method_27692(class_124.field_1079)
        ));
        
        new Thread(() -> {
            try {
                Thread.sleep(2500);
                player.method_5682().execute(() -> {
                    HollowedNetworking.sendVignette(player, 0.05f);
                });
            } catch (InterruptedException e) {}
        }).start();
    }
    
    private void sendAsActionBar(class_3222 player, String message) {
        // Flash the message in the action bar several times
        new Thread(() -> {
            try {
                for (int i = 0; i < 5; i++) {
                    player.method_5682().execute(() -> {
                        player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1061), true);
                    });
                    Thread.sleep(300);
                    player.method_5682().execute(() -> {
                        player.method_7353(class_2561.method_43470(""), true);
                    });
                    Thread.sleep(200);
                }
            } catch (InterruptedException e) {}
        }).start();
    }
    
    private void sendAsGlitchedMessage(class_3222 player, String message) {
        HollowedNetworking.sendGlitchPulse(player);
        
        StringBuilder glitched = new StringBuilder();
        String glitchChars = "▓░▒█▄▀■□▪▫";
        // Every original character is kept in order, and after each one a random glitch character
        // is inserted 15% of the time, so a 20-character message gains about 3 on average.
        for (char c : message.toCharArray()) {
            glitched.append(c);
            if (random.nextFloat() < 0.15f) {
                glitched.append(glitchChars.charAt(random.nextInt(glitchChars.length())));
            }
        }
        
        player.method_7353(class_2561.method_43470(glitched.toString()).method_27692(class_124.field_1079), false);
    }
    
    public void forceTrigger(class_3222 player) {
        // Uses the player's current hollowing with no threshold, cooldown or chance and records no
        // cooldown; the tier floor and increment still apply.
        triggerAwareness(player, Hollowed.getHollowingManager().getHollowing(player));
    }
    
    public void onPlayerJoin(class_3222 player) {
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        
        // At hollowing 0.6 or more, 30% of joins queue the greeting, which is sent 3 seconds later
        // on the server executor.
        if (hollowing >= 0.6f && random.nextFloat() < 0.3f) {
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                    player.method_5682().execute(() -> {
                        player.method_7353(class_2561.method_43470("Welcome back. I missed you.")
                            .method_27695(class_124.field_1063, class_124.field_1056), false);
                    });
                } catch (InterruptedException e) {}
            }).start();
        }
    }
}
