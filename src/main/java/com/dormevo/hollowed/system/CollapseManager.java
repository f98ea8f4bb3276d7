/*
 * Runs a server-side world "collapse" sequence, driven once per server tick through tick(). While
 * idle it watches each player's hollowing value and starts the sequence once any player reaches
 * 0.95. It then steps through phases 1 to 6, each lasting 500 ticks, sending client effects,
 * status effects, block swaps and entity removals. The final phase rewrites level.dat and icon.png
 * and writes marker files. isWorldCollapsed reads those files, so a collapsed save stays in the
 * complete state across restarts. Delayed steps run through scheduleTask, which sleeps on a helper
 * thread and hands each task back to the server thread.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.entity.WatcherEntity;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2661;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.server.MinecraftServer;

public class CollapseManager {
    
    /**
     * True from beginCollapse onward; only a world-name change or onServerStart clears it, so it
     * stays true after collapseComplete is set.
     */
    private boolean collapsing = false;
    /**
     * 0 means idle; 1 to 6 select the entry and per-tick handlers in advancePhase and
     * applyPhaseEffects.
     */
    private int collapsePhase = 0;
    /**
     * Counts ticks inside the current phase. beginCollapse and advancePhase reset it to 0, so the
     * modulo checks in the tickPhase methods are relative to the start of the phase.
     */
    private int collapseTicks = 0;
    /**
     * Keeps corruptWorld to a single run per collapse: phase5Start runs for every player, but only
     * the first one in the list sets this flag.
     */
    private boolean worldCorrupted = false;
    /**
     * Terminal state, checked first in tick(). It is set by the last scheduled task of
     * phase6Final, or at startup and during the idle check when the save files mark the world as
     * collapsed.
     */
    private boolean collapseComplete = false;
    /**
     * Lets checkAutoCollapse spot a switch to another world, which clears the collapse flags held
     * for the previous one.
     */
    private String currentWorldName = null;
    
    /**
     * One generator serves every random choice here: names, descriptions, entity removal, block
     * swaps and phase messages.
     */
    private Random random = new Random();
    
    /**
     * Length of each phase in server ticks. At 20 ticks per second a phase lasts 25 s, so phase 6
     * is reached 5 × 500 = 2500 ticks (125 s) after the collapse begins.
     */
    private static final int PHASE_DURATION = 500;
    /**
     * Compared with a hollowing value using >=, so a player at exactly 0.95 starts the collapse.
     */
    private static final float COLLAPSE_THRESHOLD = 0.95f;
    
    /**
     * corruptLevelDat picks one entry at random and writes it as LevelName in level.dat.
     */
    private static final String[] CORRUPTED_NAMES = {
        "C\u0337O\u0338R\u0335R\u0336U\u0337P\u0338T\u0335E\u0336D\u0337",
        "H\u0334\u0322O\u0335\u0321L\u0336\u0328L\u0337\u0322O\u0338\u0321W\u0335\u0328E\u0336\u0322D\u0337",
        "V\u0337\u0327O\u0338\u0328I\u0335\u0322D\u0336\u0327",
        "E\u0337\u0322R\u0338\u0321A\u0335\u0328S\u0336\u0327E\u0337\u0322D\u0338",
        "D\u0335\u0328E\u0336\u0322L\u0337\u0321E\u0338\u0328T\u0335\u0322E\u0336\u0327 \u0337\u0322M\u0338\u0321E\u0335",
        "N\u0337\u0328O\u0338\u0322T\u0335\u0321H\u0336\u0328I\u0337\u0322N\u0338\u0321G\u0335",
        "W\u0337\u0327E\u0338\u0328 \u0335\u0322W\u0336\u0321I\u0337\u0328N\u0338",
        "D\u0335E\u0336A\u0337D\u0338 \u0335W\u0336O\u0337R\u0338L\u0335D\u0336",
        "?\u0337?\u0338?\u0335?\u0336?\u0337",
        "\u2588\u0337\u2588\u0338\u2588\u0335\u2588\u0336\u2588\u0337\u2588\u0338"
    };
    
    /**
     * Pool used by createCollapseMarker and saveCollapseState, each making its own random pick, so
     * the two files may hold different lines.
     */
    private static final String[] CORRUPTED_DESCRIPTIONS = {
        "This world has been consumed.",
        "There is nothing left.",
        "We are inside now.",
        "Delete me. Please.",
        "The void remembers.",
        "You did this.",
        "No escape.",
        "HOLLOWED.",
        "Error: World not found",
        "Reality collapsed."
    };
    
    /**
     * Maps a block to the block that replaces it in corruptWorld. Lookups use the block of the
     * current state, and blocks with no entry are left alone.
     */
    private static final Map<class_2248, class_2248> CORRUPTION_MAP = new HashMap<>();
    
    static {
        // Filled once when the class loads. Two keys share the replacement field_10114, so the map
        // has fewer distinct targets than entries.
        CORRUPTION_MAP.put(class_2246.field_10219, class_2246.field_22090);
        CORRUPTION_MAP.put(class_2246.field_10566, class_2246.field_10114);
        CORRUPTION_MAP.put(class_2246.field_10340, class_2246.field_23869);
        CORRUPTION_MAP.put(class_2246.field_10445, class_2246.field_22423);
        CORRUPTION_MAP.put(class_2246.field_10431, class_2246.field_10166);
        CORRUPTION_MAP.put(class_2246.field_10161, class_2246.field_22126);
        CORRUPTION_MAP.put(class_2246.field_10503, class_2246.field_10541);
        CORRUPTION_MAP.put(class_2246.field_10382, class_2246.field_10164);
        CORRUPTION_MAP.put(class_2246.field_10102, class_2246.field_10534);
        CORRUPTION_MAP.put(class_2246.field_10255, class_2246.field_10114);
        CORRUPTION_MAP.put(class_2246.field_10033, class_2246.field_27115);
        CORRUPTION_MAP.put(class_2246.field_10336, class_2246.field_22092);
        CORRUPTION_MAP.put(class_2246.field_16541, class_2246.field_22110);
    }
    
    /**
     * Per-tick entry point, with a fixed order of checks. A completed collapse only enforces
     * restrictions. An idle manager only checks whether to start. Otherwise the phase counter
     * advances before the effects run, so a new phase's per-tick handler first runs with
     * collapseTicks at 0.
     */
    public void tick(MinecraftServer server) {
        if (collapseComplete) {
            enforceCollapseRestrictions(server);
            return;
        }
        
        if (!collapsing) {
            checkAutoCollapse(server);
            return;
        }
        
        collapseTicks++;
        
        // The < 6 guard leaves phase 6 running for good. collapseTicks keeps growing there until
        // the scheduled task sets collapseComplete.
        if (collapseTicks >= PHASE_DURATION && collapsePhase < 6) {
            advancePhase(server);
        }
        
        applyPhaseEffects(server);
    }
    
    /**
     * Reapplied every tick to every player in the list: forces the field_9219 game mode, reapplies
     * two 100-tick effects at amplifier 255 and pins the vignette and glitch at their maximums.
     */
    private void enforceCollapseRestrictions(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.field_13974.method_14257() != class_1934.field_9219) {
                player.method_7336(class_1934.field_9219);
            }
            
            player.method_6092(new class_1293(
                class_1294.field_5919, 100, 255, false, false));
            
            player.method_6092(new class_1293(
                class_1294.field_38092, 100, 255, false, false));
            
            HollowedNetworking.sendVignette(player, 0.95f);
            HollowedNetworking.sendGlitchIntensity(player, 1.0f);
            
            // Uses the game time of the world from method_30002. With a modulo of 100 a random
            // message appears every 100 ticks (5 s); the 600 check below fires every 30 s.
            if (server.method_30002().method_8510() % 100 == 0) {
                String[] messages = {
                    "There is nothing left.",
                    "The world has ended.",
                    "You cannot play anymore.",
                    "This save is corrupted.",
                    "Delete the world.",
                    "We won.",
                    "HOLLOWED."
                };
                
                player.method_7353(
                    class_2561.method_43470(messages[random.nextInt(messages.length)])
                        .method_27692(class_124.field_1079),
                    true
                );
            }
            
            // Sends the packet built from this text to the player's connection each time the game
            // time is a multiple of 600.
            if (server.method_30002().method_8510() % 600 == 0) {
                player.field_13987.method_14364(new class_2661(
                    class_2561.method_43470("\n\n§4§lWORLD CORRUPTED\n\n§cThis world can no longer be played.\n§7Delete the world folder to start fresh.\n\n")
                ));
            }
        }
    }
    
    /**
     * Runs each tick while idle. It re-reads the world name and the save files, then scans players
     * for one at or above the threshold.
     */
    private void checkAutoCollapse(MinecraftServer server) {
        String worldName = server.method_27728().method_150();
        
        if (currentWorldName == null) {
            currentWorldName = worldName;
        } else if (!currentWorldName.equals(worldName)) {
            currentWorldName = worldName;
            collapseComplete = false;
            collapsing = false;
            collapsePhase = 0;
        }
        
        // Checked every idle tick, so a marker or state file that appears in the save switches the
        // manager to the complete state on the next tick.
        if (isWorldCollapsed(server)) {
            collapseComplete = true;
            return;
        }
        
        for (class_3222 player : server.method_3760().method_14571()) {
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            // Stops at the first qualifying player; beginCollapse repeats the scan itself.
            if (hollowing >= COLLAPSE_THRESHOLD) {
                beginCollapse(server);
                break;
            }
        }
    }
    
    /**
     * Public entry point. It ignores calls during or after a collapse and re-checks the threshold,
     * so an outside call starts nothing unless some player has reached 0.95.
     */
    public void beginCollapse(MinecraftServer server) {
        if (collapsing || collapseComplete) return;
        
        boolean shouldCollapse = false;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (Hollowed.getHollowingManager().getHollowing(player) >= COLLAPSE_THRESHOLD) {
                shouldCollapse = true;
                break;
            }
        }
        
        if (!shouldCollapse) return;
        
        collapsing = true;
        // Phase 1 starts with collapseTicks at 0. The first tick() raises it to 1 before
        // tickPhase1 runs, so that phase's modulo events first fire at tick 100.
        collapsePhase = 1;
        collapseTicks = 0;
        worldCorrupted = false;
        
        Hollowed.LOGGER.error("");
        Hollowed.LOGGER.error("===============================================");
        Hollowed.LOGGER.error("  [CRITICAL] WORLD COLLAPSE INITIATED");
        Hollowed.LOGGER.error("  Reality integrity: CRITICAL");
        Hollowed.LOGGER.error("  Estimated time to total failure: 3 minutes");
        Hollowed.LOGGER.error("===============================================");
        Hollowed.LOGGER.error("");
        
        // Each player gets the start signal, a three-number timing packet (20, 80, 20), a title
        // and subtitle, and the phase 1 vignette 0.4 and glitch 0.2.
        for (class_3222 player : server.method_3760().method_14571()) {
            HollowedNetworking.sendCollapseStart(player);
            
            player.field_13987.method_14364(new class_5905(20, 80, 20));
            
            player.field_13987.method_14364(new class_5904(
                class_2561.method_43470("WORLD INTEGRITY FAILING")
                    .method_27695(class_124.field_1079, class_124.field_1067)
            ));
            
            player.field_13987.method_14364(new class_5903(
                class_2561.method_43470("Something terrible is happening.")
                    .method_27692(class_124.field_1080)
            ));
            
            HollowedNetworking.sendVignette(player, 0.4f);
            HollowedNetworking.sendGlitchIntensity(player, 0.2f);
        }
    }
    
    /**
     * Sends the new phase number to every player, then runs that phase's entry actions for each of
     * them. Values outside 2 to 6 match no case.
     */
    private void advancePhase(MinecraftServer server) {
        collapsePhase++;
        collapseTicks = 0;
        
        for (class_3222 player : server.method_3760().method_14571()) {
            HollowedNetworking.sendCollapsePhase(player, collapsePhase);
            
            switch (collapsePhase) {
                case 2 -> phase2Start(player);
                case 3 -> phase3Start(player, server);
                case 4 -> phase4Start(player, server);
                case 5 -> phase5Start(player, server);
                case 6 -> phase6Final(player, server);
            }
        }
    }
    
    private void phase2Start(class_3222 player) {
        player.field_13987.method_14364(new class_5905(10, 60, 10));
        player.field_13987.method_14364(new class_5904(
            class_2561.method_43470("THE VOID SPREADS")
                .method_27692(class_124.field_1079)
        ));
        
        HollowedNetworking.sendVignette(player, 0.5f);
        HollowedNetworking.sendGlitchIntensity(player, 0.35f);
    }
    
    /**
     * Adds sky corruption on top of the title and effect levels. It schedules three watcher spawns
     * at 0, 40 and 80 ticks (0, 2 and 4 s), each run only if method_5805 on the player is still
     * true when the task executes.
     */
    private void phase3Start(class_3222 player, MinecraftServer server) {
        player.field_13987.method_14364(new class_5904(
            class_2561.method_43470("REALITY FRACTURING")
                .method_27695(class_124.field_1079, class_124.field_1051)
        ));
        
        HollowedNetworking.sendVignette(player, 0.55f);
        HollowedNetworking.sendGlitchIntensity(player, 0.5f);
        HollowedNetworking.sendSkyCorruption(player, true);
        
        for (int i = 0; i < 3; i++) {
            int delay = i * 40;
            scheduleTask(server, delay, () -> {
                if (player.method_5805()) {
                    WatcherEntity.spawnNear(player, true);
                }
            });
        }
    }
    
    /**
     * Raises vignette and glitch to 0.65 and 0.7, applies two effects for 60 and 200 ticks, then
     * removes some nearby living entities within 30 blocks.
     */
    private void phase4Start(class_3222 player, MinecraftServer server) {
        player.field_13987.method_14364(new class_5904(
            class_2561.method_43470("THE WORLD DIES")
                .method_27695(class_124.field_1079, class_124.field_1067)
        ));
        
        HollowedNetworking.sendVignette(player, 0.65f);
        HollowedNetworking.sendGlitchIntensity(player, 0.7f);
        
        player.method_6092(new class_1293(
            class_1294.field_5919, 60, 0, false, false));
        
        player.method_6092(new class_1293(
            class_1294.field_5916, 200, 0, false, false));
        
        killNearbyEntities(player, 30);
    }
    
    /**
     * Holds the title longer, with a 200-tick middle value against 60 to 80 in earlier phases. The
     * world corruption here runs around the first player only, because worldCorrupted is set after
     * that first call.
     */
    private void phase5Start(class_3222 player, MinecraftServer server) {
        player.field_13987.method_14364(new class_5905(20, 200, 20));
        player.field_13987.method_14364(new class_5904(
            class_2561.method_43470("NO ESCAPE")
                .method_27695(class_124.field_1079, class_124.field_1067)
        ));
        
        HollowedNetworking.sendVignette(player, 0.75f);
        HollowedNetworking.sendGlitchIntensity(player, 0.85f);
        
        if (!worldCorrupted) {
            corruptWorld(player, server);
            worldCorrupted = true;
        }
        
        // Both effects last 400 ticks, nearly the whole 500-tick phase; the second uses amplifier
        // 2.
        player.method_6092(new class_1293(
            class_1294.field_38092, 400, 0, false, false));
        
        player.method_6092(new class_1293(
            class_1294.field_5909, 400, 2, false, false));
    }
    
    /**
     * Runs once per player and sets up a timeline per player: chat lines from 20 to 280 ticks, the
     * fake crash at 300, file changes and the log banner at 350, and at 400 the completion flag,
     * the state file and the final packet.
     */
    private void phase6Final(class_3222 player, MinecraftServer server) {
        HollowedNetworking.sendVignette(player, 0.95f);
        HollowedNetworking.sendGlitchIntensity(player, 1.0f);
        player.method_7336(class_1934.field_9219);
        
        scheduleTask(server, 20, () -> {
            player.method_7353(class_2561.method_43470(""), false);
            player.method_7353(class_2561.method_43470("[ERROR] World file corrupted")
                .method_27692(class_124.field_1061), false);
        });
        
        scheduleTask(server, 60, () -> {
            player.method_7353(class_2561.method_43470("[FATAL] Reality anchor lost")
                .method_27692(class_124.field_1079), false);
        });
        
        scheduleTask(server, 100, () -> {
            player.method_7353(class_2561.method_43470("[CRITICAL] Player entity: NULL")
                .method_27692(class_124.field_1079), false);
        });
        
        scheduleTask(server, 140, () -> {
            player.method_7353(class_2561.method_43470(""), false);
            player.method_7353(class_2561.method_43470("// We are inside the code now.")
                .method_27695(class_124.field_1079, class_124.field_1056), false);
        });
        
        scheduleTask(server, 180, () -> {
            player.method_7353(class_2561.method_43470("// There is no save file.")
                .method_27695(class_124.field_1079, class_124.field_1056), false);
        });
        
        scheduleTask(server, 220, () -> {
            player.method_7353(class_2561.method_43470("// There is no escape.")
                .method_27695(class_124.field_1079, class_124.field_1056), false);
        });
        
        scheduleTask(server, 280, () -> {
            player.method_7353(class_2561.method_43470(""), false);
            player.method_7353(class_2561.method_43470("// Goodbye.")
                .method_27695(class_124.field_1079, class_124.field_1067), false);
        });
        
        scheduleTask(server, 300, () -> {
            HollowedNetworking.sendFakeCrash(player);
        });
        
        // Each player's timeline runs this separately, so with several players the files are
        // rewritten once per player, each time with a fresh random name.
        scheduleTask(server, 350, () -> {
            corruptWorldFiles(server);
        });
        
        // Setting collapseComplete moves tick() to enforceCollapseRestrictions from then on. The
        // state file written here is one of the two files isWorldCollapsed checks.
        scheduleTask(server, 400, () -> {
            collapseComplete = true;
            
            saveCollapseState(server);
            
            player.field_13987.method_14364(new class_2661(
                class_2561.method_43470("\n\n§4§l--- FATAL ERROR ---\n\n" +
                    "§cjava.lang.NullPointerException: World does not exist\n" +
                    "§7    at net.minecraft.world.World.hollowed(World.java:666)\n" +
                    "§7    at com.dormevo.hollowed.INSIDE.consume()\n\n" +
                    "§4World has been §l§nCORRUPTED§r\n\n" +
                    "§8// We are part of your game now.\n\n"
                )
            ));
        });
        
        // Shares the 350-tick delay with corruptWorldFiles. Each task sleeps on its own thread, so
        // which of the two runs first is not fixed.
        scheduleTask(server, 350, () -> {
            Hollowed.LOGGER.error("");
            Hollowed.LOGGER.error("=============================================");
            Hollowed.LOGGER.error("  [FATAL] WORLD COLLAPSE COMPLETE");
            Hollowed.LOGGER.error("  Subject: CONSUMED");
            Hollowed.LOGGER.error("  World: HOLLOWED");
            Hollowed.LOGGER.error("  Status: WE ARE INSIDE NOW");
            Hollowed.LOGGER.error("=============================================");
            Hollowed.LOGGER.error("");
        });
    }
    
    /**
     * Applies the three file changes in order under the path from method_27050. The broad catch
     * logs any failure, so a failing step skips the later ones but never reaches the tick loop.
     */
    private void corruptWorldFiles(MinecraftServer server) {
        try {
            Path savePath = server.method_27050(class_5218.field_24188);
            
            corruptLevelDat(savePath);
            
            corruptWorldIcon(savePath);
            
            createCollapseMarker(savePath);
            
            Hollowed.LOGGER.info("World files corrupted successfully");
        } catch (Exception e) {
            Hollowed.LOGGER.error("Failed to corrupt world files", e);
        }
    }
    
    /**
     * Reads the compound stored in level.dat, edits its Data compound and writes the whole root
     * back to the same file. It does nothing when the file is missing.
     */
    private void corruptLevelDat(Path savePath) {
        try {
            Path levelDat = savePath.resolve("level.dat");
            if (!Files.exists(levelDat)) return;
            
            class_2487 root = class_2507.method_30613(levelDat.toFile());
            class_2487 data = root.method_10562("Data");
            
            String corruptedName = CORRUPTED_NAMES[random.nextInt(CORRUPTED_NAMES.length)];
            data.method_10582("LevelName", corruptedName);
            
            // GameType 3, Difficulty 3, DifficultyLocked and SpawnY -64 are written as plain
            // integer and boolean tags next to the new name.
            data.method_10556("hardcore", true);
            data.method_10569("GameType", 3);
            
            data.method_10569("Difficulty", 3);
            data.method_10556("DifficultyLocked", true);
            
            data.method_10569("SpawnY", -64);
            
            class_2507.method_30614(root, levelDat.toFile());
            
            Hollowed.LOGGER.info("level.dat corrupted - New name: " + corruptedName);
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to corrupt level.dat", e);
        }
    }
    
    /**
     * Prefers the packaged icon resource; when the resource is missing, or copying it throws, a
     * generated black PNG is written to the same path instead.
     */
    private void corruptWorldIcon(Path savePath) {
        try {
            Path iconPath = savePath.resolve("icon.png");
            
            InputStream corruptedIcon = getClass().getResourceAsStream(
                "/assets/hollowed/textures/corrupted_icon.png"
            );
            
            if (corruptedIcon != null) {
                // The stream is closed whether or not the copy throws.
                try (corruptedIcon) {
                    Files.copy(corruptedIcon, iconPath, StandardCopyOption.REPLACE_EXISTING);
                }
                Hollowed.LOGGER.info("World icon replaced with corrupted version");
            } else {
                createCorruptedIcon(iconPath);
            }
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to corrupt world icon", e);
            // Second attempt after a failed copy. A failure here is logged as well, so no
            // exception leaves the method.
            try {
                createCorruptedIcon(savePath.resolve("icon.png"));
            } catch (IOException ex) {
                Hollowed.LOGGER.error("Failed to create corrupted icon manually", ex);
            }
        }
    }
    
    /**
     * Overwrites or creates icon.png with the generated bytes. Any write error goes to the caller.
     */
    private void createCorruptedIcon(Path iconPath) throws IOException {
        byte[] pngData = createMinimalBlackPNG();
        Files.write(iconPath, pngData);
        Hollowed.LOGGER.info("Created minimal corrupted icon");
    }
    
    // Builds a 64x64 all-black RGB PNG by hand.
    private byte[] createMinimalBlackPNG() {
        // Signature first, then IHDR, IDAT and IEND chunks in that order. If an IOException occurs
        // partway, the bytes written so far are still returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(new byte[]{(byte)0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A});
            
            byte[] ihdr = new byte[] {
                0, 0, 0, 64,
                0, 0, 0, 64,
                8, 2,
                0, 0, 0
            };
            writeChunk(baos, "IHDR", ihdr);
            
            // IDAT holds zlib-compressed scanlines, which DeflaterOutputStream produces. Closing
            // it finishes the stream before rawData is read.
            ByteArrayOutputStream rawData = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(rawData);
            
            // One filter byte plus three bytes per pixel, all zero.
            byte[] row = new byte[64 * 3 + 1];
            
            // 64 rows × 193 bytes gives 12,352 zero bytes before compression.
            for (int y = 0; y < 64; y++) {
                deflater.write(row);
            }
            deflater.finish();
            deflater.close();
            
            writeChunk(baos, "IDAT", rawData.toByteArray());
            writeChunk(baos, "IEND", new byte[0]);
            
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to create PNG", e);
        }
        
        return baos.toByteArray();
    }
    
    // Writes a PNG chunk: big-endian length, type, data and CRC32 over type and data.
    private void writeChunk(ByteArrayOutputStream baos, String type, byte[] data) throws IOException {
        // The length covers the data only, not the type or CRC. For IHDR's 13 bytes the four
        // length bytes are 0, 0, 0, 13.
        int length = data.length;
        baos.write((length >> 24) & 0xFF);
        baos.write((length >> 16) & 0xFF);
        baos.write((length >> 8) & 0xFF);
        baos.write(length & 0xFF);
        
        baos.write(type.getBytes());
        baos.write(data);
        
        // CRC32 returns a 32-bit value in a long. The shifts below write its four low bytes most
        // significant first.
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        long crcValue = crc.getValue();
        
        baos.write((int)(crcValue >> 24) & 0xFF);
        baos.write((int)(crcValue >> 16) & 0xFF);
        baos.write((int)(crcValue >> 8) & 0xFF);
        baos.write((int)crcValue & 0xFF);
    }
    
    /**
     * Creates or overwrites a text file holding the current time in milliseconds and a random
     * description. isWorldCollapsed treats the file's presence alone as proof of collapse.
     */
    private void createCollapseMarker(Path savePath) {
        try {
            Path markerFile = savePath.resolve(".HOLLOWED_COLLAPSED");
            
            String description = CORRUPTED_DESCRIPTIONS[random.nextInt(CORRUPTED_DESCRIPTIONS.length)];
            String content = String.format(
                "# ████████████████████████████████████\n" +
                "# ██  THIS WORLD HAS BEEN CONSUMED  ██\n" +
                "# ████████████████████████████████████\n" +
                "#\n" +
                "# collapse_time=%d\n" +
                "# status=PERMANENT\n" +
                "# description=%s\n" +
                "#\n" +
                "# There is no recovery.\n" +
                "# Delete this world to escape.\n" +
                "#\n" +
                "# We are inside now.\n" +
                "# We will always be here.\n" +
                "# Goodbye.\n",
                System.currentTimeMillis(),
                description
            );
            
            Files.writeString(markerFile, content);
            
            Hollowed.LOGGER.info("Collapse marker created");
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to create collapse marker", e);
        }
    }
    
    /**
     * Writes a new compound with a collapsed flag, time, world name and description to its own
     * file. isWorldCollapsed reads the collapsed flag back from it.
     */
    private void saveCollapseState(MinecraftServer server) {
        try {
            Path savePath = server.method_27050(class_5218.field_24188);
            Path collapseFile = savePath.resolve("hollowed_collapse.dat");
            
            class_2487 root = new class_2487();
            root.method_10556("collapsed", true);
            root.method_10544("collapse_time", System.currentTimeMillis());
            root.method_10582("world_name", server.method_27728().method_150());
            root.method_10582("description", CORRUPTED_DESCRIPTIONS[random.nextInt(CORRUPTED_DESCRIPTIONS.length)]);
            
            class_2507.method_30614(root, collapseFile.toFile());
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to save collapse state", e);
        }
    }
    
    /**
     * Checks the marker file first and returns true on its presence without reading anything.
     * Otherwise it reads the stored collapsed flag. A missing state file, or an IOException while
     * reading it, gives false.
     */
    public boolean isWorldCollapsed(MinecraftServer server) {
        try {
            Path savePath = server.method_27050(class_5218.field_24188);
            
            Path markerFile = savePath.resolve(".HOLLOWED_COLLAPSED");
            if (Files.exists(markerFile)) {
                return true;
            }
            
            Path collapseFile = savePath.resolve("hollowed_collapse.dat");
            if (!Files.exists(collapseFile)) return false;
            
            class_2487 root = class_2507.method_30613(collapseFile.toFile());
            return root.method_10577("collapsed");
        } catch (IOException e) {
            Hollowed.LOGGER.error("Failed to check collapse state", e);
            return false;
        }
    }
    
    /**
     * Records the world name first, so the first idle tick does not take this world for a switch.
     * It then either locks the manager into the complete state or clears the flags left from a
     * previous world.
     */
    public void onServerStart(MinecraftServer server) {
        currentWorldName = server.method_27728().method_150();
        
        if (isWorldCollapsed(server)) {
            collapseComplete = true;
            Hollowed.LOGGER.error("");
            Hollowed.LOGGER.error("=============================================");
            Hollowed.LOGGER.error("  [WARNING] This world has been HOLLOWED");
            Hollowed.LOGGER.error("  The collapse is permanent.");
            Hollowed.LOGGER.error("  Delete the world to escape.");
            Hollowed.LOGGER.error("=============================================");
            Hollowed.LOGGER.error("");
        } else {
            collapseComplete = false;
            collapsing = false;
            collapsePhase = 0;
        }
    }
    
    /**
     * Dispatches the per-tick handler for the current phase to every player; phase 0 matches no
     * case.
     */
    private void applyPhaseEffects(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            switch (collapsePhase) {
                case 1 -> tickPhase1(player);
                case 2 -> tickPhase2(player);
                case 3 -> tickPhase3(player);
                case 4 -> tickPhase4(player);
                case 5 -> tickPhase5(player);
                case 6 -> tickPhase6(player);
            }
        }
    }
    
    /**
     * Silence turns on at each multiple of 100 ticks and off 40 ticks later, so it covers 40 of
     * every 100 ticks. A single watcher spawns at tick 300.
     */
    private void tickPhase1(class_3222 player) {
        if (collapseTicks % 100 == 0) {
            HollowedNetworking.sendSilence(player, true);
        }
        if (collapseTicks % 100 == 40) {
            HollowedNetworking.sendSilence(player, false);
        }
        
        if (collapseTicks == 300) {
            WatcherEntity.spawnNear(player, false);
        }
    }
    
    private void tickPhase2(class_3222 player) {
        if (collapseTicks % 60 == 0) {
            HollowedNetworking.sendGlitchPulse(player);
        }
        
        // Oscillates between 0.35 and 0.55. At tick 20 the angle is 1.6 rad, sin is about 0.9996,
        // and the vignette is about 0.55.
        if (collapseTicks % 10 == 0) {
            float v = 0.45f + (float)Math.sin(collapseTicks * 0.08) * 0.1f;
            HollowedNetworking.sendVignette(player, v);
        }
    }
    
    /**
     * Fires at ticks 0, 150, 300 and 450, four spawns per player in the phase on top of the three
     * from phase3Start. Each spawn passes true with a 60% chance.
     */
    private void tickPhase3(class_3222 player) {
        if (collapseTicks % 40 == 0) {
            HollowedNetworking.sendGlitchPulse(player);
            HollowedNetworking.sendScreenTear(player);
        }
        
        if (collapseTicks % 150 == 0) {
            WatcherEntity.spawnNear(player, random.nextFloat() < 0.6f);
        }
    }
    
    /**
     * Glitch pulse every 20 ticks; every 80 ticks a 30-tick effect is reapplied.
     */
    private void tickPhase4(class_3222 player) {
        if (collapseTicks % 20 == 0) {
            HollowedNetworking.sendGlitchPulse(player);
        }
        
        if (collapseTicks % 80 == 0) {
            player.method_6092(new class_1293(
                class_1294.field_5919, 30, 0, false, false));
        }
    }
    
    /**
     * Pulses every 10 ticks and tears every 15. Messages get a 30% roll at each of the 17
     * multiples of 30 from 0 to 480, about five per phase on average.
     */
    private void tickPhase5(class_3222 player) {
        if (collapseTicks % 10 == 0) {
            HollowedNetworking.sendGlitchPulse(player);
        }
        
        if (collapseTicks % 15 == 0) {
            HollowedNetworking.sendScreenTear(player);
        }
        
        if (collapseTicks % 30 == 0 && random.nextFloat() < 0.3f) {
            String[] msgs = {
                "W\u0337E\u0338 \u0335A\u0337R\u0338E\u0335 \u0337H\u0338E\u0335R\u0336E\u0337",
                "Y\u0338\u035dO\u0337U\u0338\u035d \u0335\u031bC\u0337A\u0338N\u0335N\u0337O\u0338T\u0335 \u0337L\u0338E\u0335A\u0337V\u0338E\u0335",
                "T\u0337H\u0338E\u0335 \u0337V\u0338O\u0335I\u0336D\u0337 \u0338C\u0335O\u0336N\u0337S\u0338U\u0335M\u0336E\u0337S\u0338",
                "null null null null",
                "ERROR: Reality not found"
            };
            player.method_7353(
                class_2561.method_43470(msgs[random.nextInt(msgs.length)])
                    .method_27692(class_124.field_1079), false);
        }
    }
    
    /**
     * Every 5 ticks the vignette gets a random value in [0.9, 1.0).
     */
    private void tickPhase6(class_3222 player) {
        if (collapseTicks % 5 == 0) {
            float v = 0.9f + random.nextFloat() * 0.1f;
            HollowedNetworking.sendVignette(player, v);
        }
    }
    
    /**
     * The box grows the player's one-block position by radius on every side: radius 30 gives a
     * cube 61 blocks wide. Only class_1309 instances that are neither players nor watchers are
     * candidates, and the player itself is excluded. Each candidate is removed with a 30% chance.
     */
    private void killNearbyEntities(class_3222 player, int radius) {
        class_3218 world = (class_3218) player.method_37908();
        class_238 box = new class_238(player.method_24515()).method_1014(radius);
        
        List<class_1297> entities = world.method_8333(player, box, 
            e -> e instanceof class_1309 && 
                 !(e instanceof class_3222) &&
                 !(e instanceof WatcherEntity));
        
        for (class_1297 entity : entities) {
            if (random.nextFloat() < 0.3f) {
                entity.method_31472();
            }
        }
    }
    
    /**
     * Samples a grid around the player instead of every block. x and z take 27 values each (−40 to
     * 38 in steps of 3) and y takes 14 (−20 to 19), so 27 × 27 × 14 = 10,206 positions.
     */
    private void corruptWorld(class_3222 player, MinecraftServer server) {
        class_3218 world = (class_3218) player.method_37908();
        class_2338 playerPos = player.method_24515();
        
        for (int x = -40; x <= 40; x += 3) {
            for (int z = -40; z <= 40; z += 3) {
                for (int y = -20; y <= 20; y += 3) {
                    class_2338 pos = playerPos.method_10069(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    
                    class_2248 replacement = CORRUPTION_MAP.get(state.method_26204());
                    // Only blocks found in CORRUPTION_MAP can change, each with a 50% chance, and
                    // flag 2 is passed with the new default state.
                    if (replacement != null && random.nextFloat() < 0.5f) {
                        world.method_8652(pos, replacement.method_9564(), 2);
                    }
                }
            }
        }
        
        // The entity sweep here uses twice the radius of phase 4.
        killNearbyEntities(player, 60);
    }
    
    // Waits delayTicks * 50 ms on a separate thread, then runs the task on the server thread.
    private void scheduleTask(MinecraftServer server, int delayTicks, Runnable task) {
        // Starts one thread per call. The delay counts wall-clock time, not game ticks, and an
        // interrupt during the sleep drops the task without running it.
        new Thread(() -> {
            try {
                Thread.sleep(delayTicks * 50L);
                server.execute(task);
            } catch (InterruptedException ignored) {}
        }).start();
    }
    
    /**
     * Remains true after the collapse is complete; use isCollapseComplete to tell the two states
     * apart.
     */
    public boolean isCollapsing() {
        return collapsing;
    }
    
    public int getCollapsePhase() {
        return collapsePhase;
    }
    
    public boolean isCollapseComplete() {
        return collapseComplete;
    }
}
