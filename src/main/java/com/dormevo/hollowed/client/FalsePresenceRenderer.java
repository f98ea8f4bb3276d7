package com.dormevo.hollowed.client;

import com.dormevo.hollowed.HollowedClient;

import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Renders the False Presence visual effect — a brief, flickering humanoid silhouette.
 * 
 * This is NOT a real entity. It's purely a client-side rendering effect,
 * drawn as a 2D overlay.
 */
public class FalsePresenceRenderer {
    
    private static int flickerCounter = 0;
    private static boolean visible = true;
    private static Random random = new Random();
    
    /**
     * Updates the flicker state.
     */
    public static void tick() {
        if (!HollowedClient.isFalsePresenceActive()) return;
        
        // The counter keeps its value between presences, so the re-roll phase carries over from
        // one presence to the next.
        flickerCounter++;
        
        // Re-roll visibility every 5 ticks
        if (flickerCounter % 5 == 0) {
            // Each roll gives roughly an 85% chance of being visible. The result persists until
            // the next roll.
            visible = random.nextFloat() > 0.15f;
        }
    }
    
    /**
     * Renders the False Presence silhouette.
     */
    public static void render(class_332 context) {
        if (!HollowedClient.isFalsePresenceActive()) return;
        if (!visible) return;
        
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null) return;
        
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        
        // Calculate position relative to player's view direction
        double fpX = HollowedClient.getFpX();
        double fpY = HollowedClient.getFpY();
        double fpZ = HollowedClient.getFpZ();
        
        // Vector from player to false presence
        class_243 fpPos = new class_243(fpX, fpY, fpZ);
        class_243 playerPos = player.method_19538();
        class_243 toFp = fpPos.method_1020(playerPos);
        
        // Player's look direction
        class_243 playerLook = player.method_5720();
        
        // Calculate horizontal angle between look direction and false presence
        double angle = Math.atan2(toFp.field_1350, toFp.field_1352) - Math.atan2(playerLook.field_1350, playerLook.field_1352);
        // Wrap into [-PI, PI] so directions across the atan2 seam compare correctly
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }
        
        // Convert angle to screen X position
        double screenX = screenWidth / 2 + (angle * screenWidth / Math.PI);
        
        // Don't render when the position falls outside the screen
        if (screenX < 0 || screenX > screenWidth) return;
        
        // Draw a simple dark silhouette
        int silhouetteWidth = 20;
        int silhouetteHeight = 50;
        int x = (int) screenX - silhouetteWidth / 2;
        // The figure is always centred vertically.
        int y = screenHeight / 2 - silhouetteHeight / 2;
        
        // Slight transparency — it's always a bit see-through
        int alpha = 60 + random.nextInt(40);
        int color = (alpha << 24) | 0x000000; // Dark alpha
        
        // Head
        int headSize = 8;
        context.method_25294(x + silhouetteWidth / 2 - headSize / 2, y, 
                    x + silhouetteWidth / 2 + headSize / 2, y + headSize, color);
        
        // Body (torso)
        context.method_25294(x + 4, y + headSize, x + silhouetteWidth - 4, 
                    y + 35, color);
        
        // Legs
        context.method_25294(x + 4, y + 35, x + 9, y + silhouetteHeight, color);
        // The two legs are 5 pixels wide, with a 2-pixel gap between them inside the torso span.
        context.method_25294(x + silhouetteWidth - 9, y + 35, 
                    x + silhouetteWidth - 4, y + silhouetteHeight, color);
        
        // Occasionally corrupt the silhouette slightly
        if (random.nextFloat() < 0.2f) {
            // Each frame has a 20% chance of drawing a 2-pixel stripe shifted between -5 and +4
            // pixels.
            int glitchY = y + random.nextInt(silhouetteHeight);
            int glitchOffset = random.nextInt(10) - 5;
            context.method_25294(x + glitchOffset, glitchY, x + silhouetteWidth + glitchOffset, 
                        glitchY + 2, color);
        }
    }
}
