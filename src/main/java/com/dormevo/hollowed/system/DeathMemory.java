/*
 * Keeps up to ten recent death spots per player and, on each server tick, replays a short "memory"
 * when a hollowed player stands near one of them. recordDeath appends a record with the player's
 * block position, world key and message. tick scans each online player's records, gated by
 * hollowing, an ongoing collapse and a per-player cooldown, and hands the first match to
 * triggerDeathVision. That method raises the vignette, picks a line by how often the spot was
 * revisited, schedules delayed follow-ups on short-lived threads that hand work back to the
 * server, and adds a little hollowing. save and load round-trip the records, visit counts
 * included, through one NBT file, while the cooldown map lives only in memory.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * DEATH MEMORY SYSTEM
 * 
 * When player approaches previously-fatal ground:
 * - Vignette darkens
 * - Voice-like text appears
 * 
 * This reinforces: "This place remembers you."
 */
public class DeathMemory {
    
    // Death records per player
    private Map<UUID, List<DeathRecord>> deathRecords;
    
    // Cooldown tracking
    private Map<UUID, Long> lastDeathVision;
    
    /**
     * Used only by triggerDeathVision to pick one line from the chosen message tier.
     */
    private Random random;
    
    /**
     * The code takes the square root of method_10262, treating it as a squared distance, so this
     * is a straight-line distance in blocks: a spot 10 blocks away and 11 up (about 14.9) still
     * fires.
     */
    private static final double TRIGGER_DISTANCE = 15.0; // Blocks from death spot
    /**
     * Counted in the same units as the time read in tick; since lastVision defaults to 0, a
     * player's first vision can fire only once that time reaches 3600.
     */
    private static final long VISION_COOLDOWN = 3600L; // 3 minutes
    
    /**
     * Individual death record
     */
    public static class DeathRecord {
        /**
         * Block position captured at death; tick measures the player's current block position
         * against it.
         */
        public class_2338 position;
        /**
         * The world's key, such as minecraft:overworld: the same coordinates in another world are
         * another place.
         */
        public String dimension;
        /**
         * Read from the player's world at death and carried through save and load, but nothing in
         * this class compares it.
         */
        public long timestamp;
        public String deathMessage;
        public int visitCount; // How many times player has been here
        
        /**
         * Leaves dimension null; recordDeath and load set it right after construction, and tick
         * calls equals on it, so every record placed in deathRecords needs it set.
         */
        public DeathRecord(class_2338 pos, long time, String message) {
            this.position = pos;
            this.timestamp = time;
            this.deathMessage = message;
            this.visitCount = 0;
        }
    }
    
    public DeathMemory() {
        this.deathRecords = new HashMap<>();
        this.lastDeathVision = new HashMap<>();
        this.random = new Random();
    }
    
    /**
     * Called every server tick
     */
    public void tick(MinecraftServer server) {
        // Read once per tick and used for both the cooldown check and the stamp written below, so
        // every player in one tick shares the same value.
        long currentTime = server.method_30002().method_8510();
        
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            
            // Only for players with some hollowing
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            // Players below a quarter hollowing are skipped before any record lookup.
            if (hollowing < 0.25f) continue;
            
            // Don't stack with collapse
            if (Hollowed.getCollapseManager().isCollapsing()) continue;
            
            List<DeathRecord> records = deathRecords.get(uuid);
            // A player with no recorded deaths since load skips the distance scan entirely.
            if (records == null || records.isEmpty()) continue;
            
            // Check cooldown
            long lastVision = lastDeathVision.getOrDefault(uuid, 0L);
            if (currentTime - lastVision < VISION_COOLDOWN) continue;
            
            // Check if near any death location
            for (DeathRecord record : records) {
                // Records are checked oldest first. Only the first one within TRIGGER_DISTANCE,
                // in the player's own world, fires. The break and the new cooldown keep a cluster
                // of nearby deaths from firing together.
                double distance = Math.sqrt(player.method_24515().method_10262(record.position));
                // Distance and world must both match: the same coordinates in another world do not
                // count as the recorded death spot.
                if (distance <= TRIGGER_DISTANCE
                        && record.dimension.equals(player.method_37908().method_27983().method_29177().toString())) {
                    triggerDeathVision(player, record, hollowing);
                    // visitCount is bumped after the vision, so the text reflects earlier visits
                    // only; the first vision at a spot sees 0.
                    lastDeathVision.put(uuid, currentTime);
                    record.visitCount++;
                    break;
                }
            }
        }
    }
    
    /**
     * Record a death location
     */
    public void recordDeath(class_3222 player, String deathMessage) {
        UUID uuid = player.method_5667();
        
        // Guarantees the list exists, so the get calls below never return null.
        deathRecords.computeIfAbsent(uuid, k -> new ArrayList<>());
        
        DeathRecord record = new DeathRecord(
            player.method_24515(),
            player.method_37908().method_8510(),
            deathMessage
        );
        
        record.dimension = player.method_37908().method_27983().method_29177().toString();
        deathRecords.get(uuid).add(record);
        
        // Keep only last 10 deaths
        List<DeathRecord> records = deathRecords.get(uuid);
        // Each call adds exactly one record, so a single removal of index 0 keeps the list at ten;
        // the eleventh death drops the oldest.
        if (records.size() > 10) {
            records.remove(0);
        }
    }
    
    /**
     * Trigger the death memory vision
     */
    private void triggerDeathVision(class_3222 player, DeathRecord record, float hollowing) {
        // Vignette strength grows 0.05 per earlier visit and caps at 0.45: visitCount 0 gives
        // 0.25, 2 gives 0.35, 4 or more gives 0.45.
        int visitCount = record.visitCount;
        
        // Step 1: Darken vignette
        HollowedNetworking.sendVignette(player, 0.25f + Math.min(visitCount * 0.05f, 0.2f));
        
        // Step 2: Show memory text
        String[] messages;
        // Three tiers by earlier visits, 0, then 1 to 2, then 3 or more; each tier's three lines
        // are picked uniformly.
        if (visitCount == 0) {
            messages = new String[]{
                "This place feels familiar.",
                "You died here once.",
                "The ground remembers."
            };
        } else if (visitCount < 3) {
            messages = new String[]{
                "You've been here before.",
                "Again?",
                "Something of you stayed behind."
            };
        } else {
            messages = new String[]{
                "Why do you keep coming back?",
                "Your corpse remembers you.",
                "You left a piece of yourself here."
            };
        }
        
        String message = messages[random.nextInt(messages.length)];
        
        // Send to player
        player.method_7353(class_2561.method_43470(""), false);
        player.method_7353(
            class_2561.method_43470(message).method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}),
            false
        );
        
        // Step 3: If deep corruption, add disturbing follow-up
        if (hollowing >= 0.7f && visitCount >= 5) {
            // Runs only at hollowing 0.7 or more once this record has five earlier visits, so from
            // the sixth vision at one spot onward. The thread sleeps two seconds off the server
            // thread, then execute hands the send back to the server.
            new Thread(() -> {
                try {
                    Thread.sleep(2000L);
                    player.method_5682().execute(() -> {
                        player.method_7353(
                            class_2561.method_43470("You never really left.")
                                .method_27695(new class_124[]{class_124.field_1079, class_124.field_1056}),
                            false
                        );
                    });
                } catch (InterruptedException e) {}
            }).start();
        }
        
        // Step 4: Return to normal vignette
        new Thread(() -> {
            // Three seconds on, the vignette drops to 0.05, after the two-second follow-up if one
            // was scheduled; an interrupt ends the thread without sending it.
            try {
                Thread.sleep(3000L);
                player.method_5682().execute(() -> {
                    HollowedNetworking.sendVignette(player, 0.05f);
                });
            } catch (InterruptedException e) {}
        }).start();
        
        // Small hollowing increase
        Hollowed.getHollowingManager().addHollowing(player, 0.008f);
    }
    
    /**
     * Save death records to file
     */
    public void save(MinecraftServer server) {
        try {
            // save and load resolve the same file name in the same directory, so they must agree
            // on it.
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "hollowed_deaths.dat");
            
            // Root compound keyed by each player's UUID string, each value a list of record
            // compounds.
            class_2487 root = new class_2487();
            
            for (Map.Entry<UUID, List<DeathRecord>> entry : deathRecords.entrySet()) {
                class_2499 recordList = new class_2499();
                
                for (DeathRecord record : entry.getValue()) {
                    class_2487 recordNbt = new class_2487();
                    recordNbt.method_10569("x", record.position.method_10263());
                    recordNbt.method_10569("y", record.position.method_10264());
                    recordNbt.method_10569("z", record.position.method_10260());
                    recordNbt.method_10582("dimension", record.dimension);
                    recordNbt.method_10544("time", record.timestamp);
                    // A null message is written as an empty string, so after load the message
                    // reads "" rather than null.
                    recordNbt.method_10582("message", record.deathMessage != null ? record.deathMessage : "");
                    recordNbt.method_10569("visits", record.visitCount);
                    
                    recordList.add(recordNbt);
                }
                
                root.method_10566(entry.getKey().toString(), recordList);
            }
            
            class_2507.method_30614(root, dataFile);
            
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to save death records", e);
        }
    }
    
    /**
     * Load death records from file
     */
    public void load(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "hollowed_deaths.dat");
            
            // With no file, the in-memory records stay as they are and nothing is logged.
            if (!dataFile.exists()) return;
            
            class_2487 root = class_2507.method_30613(dataFile);
            // Cleared only after the file read succeeded, so a read failure leaves the current
            // records in place.
            deathRecords.clear();
            
            for (String key : root.method_10541()) {
                UUID uuid = UUID.fromString(key);
                // 10 is the NBT compound type id, so list entries are read as compounds.
                class_2499 recordList = root.method_10554(key, 10);
                List<DeathRecord> records = new ArrayList<>();
                
                for (int i = 0; i < recordList.size(); i++) {
                    class_2487 recordNbt = recordList.method_10602(i);
                    
                    class_2338 pos = new class_2338(
                        recordNbt.method_10550("x"),
                        recordNbt.method_10550("y"),
                        recordNbt.method_10550("z")
                    );
                    
                    DeathRecord record = new DeathRecord(
                        pos,
                        recordNbt.method_10537("time"),
                        recordNbt.method_10558("message")
                    );
                    record.dimension = recordNbt.method_10558("dimension");
                    // Restoring visits keeps the message tier and vignette strength from resetting
                    // across restarts.
                    record.visitCount = recordNbt.method_10550("visits");
                    
                    records.add(record);
                }
                
                deathRecords.put(uuid, records);
            }
            
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to load death records", e);
        }
    }
    
    /**
     * Force trigger for testing
     */
    public void forceTrigger(class_3222 player) {
        // The record lives only for this call and never enters deathRecords; with visitCount 0 it
        // always uses the first tier and never the follow-up, and its null dimension is never read
        // by triggerDeathVision.
        DeathRecord fake = new DeathRecord(
            player.method_24515(),
            player.method_37908().method_8510() - 10000L,
            "test death"
        );
        triggerDeathVision(player, fake, Hollowed.getHollowingManager().getHollowing(player));
    }
}
