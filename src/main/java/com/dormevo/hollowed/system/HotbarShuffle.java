/*
 * Each tick, every online player from 0.5 hollowing up gets a roll to have the nine hotbar slots
 * shuffled, with a per-player cooldown kept in lastShuffle. A shuffle also sends a distortion and
 * a one-second silence to the client, queues a short remark and raises hollowing. forceTrigger
 * shuffles at once without these gates.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class HotbarShuffle {
    
    private Map<UUID, Long> lastShuffle = new HashMap<>();
    private Random random = new Random();
    
    private static final long COOLDOWN = 4200;
    
    public HotbarShuffle() {
    }
    
    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            
            if (hollowing < 0.5f) {
                continue;
            }
            
            long lastTime = lastShuffle.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) {
                continue;
            }
            
            // At hollowing 1.0 the per-tick chance is 0.5 × 0.00006 = 0.00003, lower than in
            // GaslightSystem because the threshold is higher and the factor smaller.
            float chance = (hollowing - 0.5f) * 0.00006f;
            if (random.nextFloat() < chance) {
                shuffleHotbar(player);
                lastShuffle.put(uuid, currentTime);
            }
        }
    }
    
    private void shuffleHotbar(class_3222 player) {
        class_1799[] hotbar = new class_1799[9];
        for (int i = 0; i < 9; i++) {
            // All nine stacks are copied before any write, so writing back the shuffled list
            // cannot carry an already moved stack into another slot, and the result is a
            // reordering of the same nine stacks, empty ones included.
            hotbar[i] = player.method_31548().method_5438(i).method_7972();
        }
        
        List<class_1799> list = new ArrayList<>(Arrays.asList(hotbar));
        Collections.shuffle(list);
        
        for (int i = 0; i < 9; i++) {
            player.method_31548().method_5447(i, list.get(i));
        }
        
        HollowedNetworking.sendDistortion(player, 0.25f, 30);
        HollowedNetworking.sendSilence(player, true);
        
        // Lift the silence after one second, back on the server thread
        new Thread(() -> {
            try {
                // The wait is 1000 ms of wall-clock time, independent of the server's tick rate.
                Thread.sleep(1000);
                // The silence is lifted once the second has passed, also for a player who has
                // died meanwhile, as long as there is a server.
                if (player.method_5682() != null) {
                    player.method_5682().execute(() -> HollowedNetworking.sendSilence(player, false));
                }
            } catch (InterruptedException e) {
            }
        }).start();
        
        String[] msgs = {"Wrong order.", "Mixed up.", "Not where you left them.", "Rearranged."};
        Hollowed.getAnomalyMessages().scheduleMessage(player, msgs[random.nextInt(msgs.length)], 20);
        // This is added last and goes through addHollowing, so the high-hollowing reductions apply
        // to the 0.02.
        Hollowed.getHollowingManager().addHollowing(player, 0.02f);
    }
    
    public void forceTrigger(class_3222 player) {
        shuffleHotbar(player);
    }
}
