/*
 * Sets up the mod's server side: onInitialize loads the config, registers entities, sounds,
 * commands and network receivers, and builds one instance of each system held in a static field.
 * It then hooks server start and stop, player join and leave, end of each server tick, entity
 * death and block break. A per-player hollowing value kept by HollowingManager drives most
 * decisions. Kills and broken blocks raise it by amounts from two substring lookup tables, and it
 * gates the join messages, breath effects and both spawners. Each tick advances most systems in a
 * fixed order, then rolls per-player watcher and Hollow spawns and, on fixed tick intervals, sends
 * per-player values through HollowedNetworking. Static getters hand the config, systems and shared
 * Random to the rest of the mod, and they return null until onInitialize has run.
 */
package com.dormevo.hollowed;

import com.dormevo.hollowed.command.HollowedCommands;
import com.dormevo.hollowed.config.HollowedConfig;
import com.dormevo.hollowed.entity.TheHollow;
import com.dormevo.hollowed.entity.WatcherEntity;
import com.dormevo.hollowed.network.HollowedNetworking;
import com.dormevo.hollowed.registry.HollowedEntities;
import com.dormevo.hollowed.registry.HollowedSounds;
import com.dormevo.hollowed.system.AbsenceController;
import com.dormevo.hollowed.system.AnomalyMessages;
import com.dormevo.hollowed.system.BlockSwap;
import com.dormevo.hollowed.system.CollapseManager;
import com.dormevo.hollowed.system.ControlLoss;
import com.dormevo.hollowed.system.DeathMemory;
import com.dormevo.hollowed.system.DeathScreenHorror;
import com.dormevo.hollowed.system.DistanceTracker;
import com.dormevo.hollowed.system.FakeDamage;
import com.dormevo.hollowed.system.FakeFootsteps;
import com.dormevo.hollowed.system.FalsePresenceController;
import com.dormevo.hollowed.system.GaslightSystem;
import com.dormevo.hollowed.system.GhostChat;
import com.dormevo.hollowed.system.HollowingManager;
import com.dormevo.hollowed.system.HotbarShuffle;
import com.dormevo.hollowed.system.InventoryCorruption;
import com.dormevo.hollowed.system.LanguageBleed;
import com.dormevo.hollowed.system.MemoryCorruption;
import com.dormevo.hollowed.system.MetaHorror;
import com.dormevo.hollowed.system.MusicDiscCorruption;
import com.dormevo.hollowed.system.NameChange;
import com.dormevo.hollowed.system.ParanoiaSystem;
import com.dormevo.hollowed.system.PeripheralHorror;
import com.dormevo.hollowed.system.PersistentHaunting;
import com.dormevo.hollowed.system.SelfAwareness;
import com.dormevo.hollowed.system.SignCorruption;
import com.dormevo.hollowed.system.SleepHorror;
import com.dormevo.hollowed.system.SoundController;
import com.dormevo.hollowed.system.StareController;
import com.dormevo.hollowed.system.SubconsciousHorror;
import com.dormevo.hollowed.system.TimeGlitch;
import com.dormevo.hollowed.system.WorldBleed;
import com.dormevo.hollowed.system.WrongSound;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point: creates the horror systems and wires them to server events.
 */
public class Hollowed implements ModInitializer {
    /**
     * MOD_ID also names the logger, so every line logged through LOGGER carries it.
     */
    public static final String MOD_ID = "hollowed";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    /**
     * Set in onInitialize and saved in onServerStop; the tick handler reads enabled and
     * tickWatcherSpawns reads watcherEnabled on every tick, so it must exist before the first
     * tick.
     */
    private static HollowedConfig config;
    /**
     * Holds the hollowing value that nearly every branch below reads; it is loaded on server start
     * and saved both on server stop and on each player leave.
     */
    private static HollowingManager hollowingManager;
    private static StareController stareController;
    private static AbsenceController absenceController;
    private static AnomalyMessages anomalyMessages;
    /**
     * Its isCollapsing and isCollapseComplete states lower the watcher threshold and cooldown,
     * stop Hollow spawns entirely, and force the strongest vignette and glitch on join.
     */
    private static CollapseManager collapseManager;
    private static MetaHorror metaHorror;
    private static LanguageBleed languageBleed;
    private static SoundController soundController;
    private static FalsePresenceController falsePresenceController;
    private static DistanceTracker distanceTracker;
    private static GhostChat ghostChat;
    private static SleepHorror sleepHorror;
    private static SignCorruption signCorruption;
    private static DeathScreenHorror deathScreenHorror;
    private static MusicDiscCorruption musicDiscCorruption;
    private static TimeGlitch timeGlitch;
    private static FakeFootsteps fakeFootsteps;
    private static InventoryCorruption inventoryCorruption;
    
    // ==================== PSYCHOLOGICAL HORROR SYSTEMS ====================
    private static GaslightSystem gaslightSystem;
    private static ParanoiaSystem paranoiaSystem;
    private static SubconsciousHorror subconsciousHorror;
    private static PeripheralHorror peripheralHorror;
    private static ControlLoss controlLoss;
    private static FakeDamage fakeDamage;
    private static BlockSwap blockSwap;
    private static HotbarShuffle hotbarShuffle;
    private static WrongSound wrongSound;
    
    // ==================== AGGRESSIVE SYSTEMS ====================
    private static NameChange nameChange;
    private static MemoryCorruption memoryCorruption;
    private static DeathMemory deathMemory;
    private static WorldBleed worldBleed;
    
    // ==================== PSYCHOLOGICAL TERROR SYSTEMS ====================
    private static SelfAwareness selfAwareness;
    private static PersistentHaunting persistentHaunting;
    
    // Track when we last spawned each type per player
    private static Map<UUID, Long> lastWatcherSpawn = new HashMap<>();
    /**
     * Both maps key on the UUID from method_5667 and store the currentTime of the last successful
     * spawn; a missing entry reads as 0, entries stay after a player leaves, and both maps are
     * emptied only at server start.
     */
    private static Map<UUID, Long> lastHollowSpawn = new HashMap<>();
    /**
     * 60 * 60 = 3600 units of currentTime, divided by 5 to 720 while collapsing.
     */
    private static final long WATCHER_COOLDOWN = 60 * 60; // 3 minutes minimum between watchers
    /**
     * 10 * 60 * 20 = 12000 units of currentTime; collapse never shortens it, since Hollows do not
     * spawn during collapse.
     */
    private static final long HOLLOW_COOLDOWN = 10 * 60 * 20; // 10 minutes minimum between Hollows
    
    /**
     * One Random shared by the startup and shutdown log lines, join messages, breath rolls and
     * both spawners; getRandom hands out the same instance.
     */
    private static Random random = new Random();
    
    // Global tick counter for broader game attacks
    private static int globalTick = 0;

    /**
     * The config and all systems are created before any event is registered, so no callback can
     * run against a null field; Fabric calls this once per process, so a later server start in the
     * same process reuses these instances.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("HOLLOWED is awakening...");
        
        config = HollowedConfig.load();
        HollowedEntities.register();
        HollowedSounds.register();
        
        hollowingManager = new HollowingManager();
        stareController = new StareController();
        absenceController = new AbsenceController();
        anomalyMessages = new AnomalyMessages();
        collapseManager = new CollapseManager();
        metaHorror = new MetaHorror();
        languageBleed = new LanguageBleed();
        gaslightSystem = new GaslightSystem();
        
        // Initialize horror systems
        sleepHorror = new SleepHorror();
        signCorruption = new SignCorruption();
        deathScreenHorror = new DeathScreenHorror();
        musicDiscCorruption = new MusicDiscCorruption();
        paranoiaSystem = new ParanoiaSystem();
        subconsciousHorror = new SubconsciousHorror();
        peripheralHorror = new PeripheralHorror();
        controlLoss = new ControlLoss();
        soundController = new SoundController();
        falsePresenceController = new FalsePresenceController();
        distanceTracker = new DistanceTracker();
        ghostChat = new GhostChat();
        timeGlitch = new TimeGlitch();
        fakeFootsteps = new FakeFootsteps();
        inventoryCorruption = new InventoryCorruption();
        
        // Psychological horror systems
        fakeDamage = new FakeDamage();
        blockSwap = new BlockSwap();
        hotbarShuffle = new HotbarShuffle();
        wrongSound = new WrongSound();
        
        // Aggressive systems
        nameChange = new NameChange();
        memoryCorruption = new MemoryCorruption();
        deathMemory = new DeathMemory();
        worldBleed = new WorldBleed();
        
        // Psychological terror systems
        selfAwareness = new SelfAwareness();
        persistentHaunting = new PersistentHaunting();
        // persistentHaunting is the only system given an initialize call here; its onServerStart
        // still runs later, once a server exists.
        persistentHaunting.initialize();
        
        // Registering through the callback means HollowedCommands.register runs whenever the
        // command dispatcher is built, not at this point.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            HollowedCommands.register(dispatcher, registryAccess, environment);
        });
        
        // Receivers are registered once here, before any player can connect.
        HollowedNetworking.registerServerReceivers();
        
        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStart);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStop);
        
        // Join and disconnect pass the handler's method_32311 result to the helpers below, which
        // take it as a class_3222.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            onPlayerJoin(handler.method_32311(), server);
        });
        
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            onPlayerLeave(handler.method_32311());
        });
        
        // END_SERVER_TICK runs after the rest of the server's tick work, so each system sees that
        // tick's finished state.
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
        
        // One death can hit both branches: when a class_3222 kills another, the killer gains the
        // kill amount for the victim's type string and the victim gains a flat 0.02 on top of
        // having the death recorded.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            class_1297 killer = source.method_5529();
            if (killer instanceof class_3222 player) {
                // The type string from method_5864().method_5882() is matched by substring, and
                // the first matching test in getKillHollowing wins.
                float hollowingIncrease = getKillHollowing(entity.method_5864().method_5882());
                hollowingManager.addHollowing(player, hollowingIncrease);
            }
            if (entity instanceof class_3222 deadPlayer) {
                // Record death for haunting
                String deathMessage = source.method_5506(deadPlayer).getString();
                // Only the plain text from getString() reaches DeathMemory, taken before
                // DeathScreenHorror is told of the death.
                deathMemory.recordDeath(deadPlayer, deathMessage);
                deathScreenHorror.onPlayerDeath(deadPlayer);
                hollowingManager.addHollowing(deadPlayer, 0.02f);
            }
        });
        
        // The last argument is not used; only breakers that are class_3222 gain hollowing, by the
        // amount getBlockBreakHollowing gives for the broken state's block string.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, entity) -> {
            if (player instanceof class_3222 serverPlayer) {
                float hollowingIncrease = getBlockBreakHollowing(state.method_26204().method_9539());
                hollowingManager.addHollowing(serverPlayer, hollowingIncrease);
            }
        });
        
        LOGGER.info("HOLLOWED has awakened. We are watching.");
        
        // Easter egg - 10% chance on startup
        if (random.nextFloat() < 0.1f) {
            // Blank lines set the message apart in the log; it appears on about one startup in
            // ten.
            LOGGER.info("");
            LOGGER.info("    ... did you read the config file?");
            LOGGER.info("");
        }
    }

    private void onServerStart(MinecraftServer server) {
        LOGGER.info("HOLLOWED: Server starting...");
        // Spawn times are stamps of the last world's clock, which the world opened next may be
        // behind.
        lastWatcherSpawn.clear();
        lastHollowSpawn.clear();
        // HollowingManager and DeathMemory reload from this server on every start, mirroring the
        // saves in onServerStop.
        hollowingManager.load(server);
        deathMemory.load(server);
        metaHorror.onServerStart(server);
        collapseManager.onServerStart(server);
        
        // Load persistent haunt data and check world
        persistentHaunting.onServerStart(server);
        // The result here only adds a log warning; joining players are checked separately in
        // onPlayerJoin.
        String worldName = server.method_27728().method_150();
        if (persistentHaunting.isWorldHaunted(worldName)) {
            LOGGER.warn("HOLLOWED: This world has been marked. We remember.");
        }
    }

    private void onServerStop(MinecraftServer server) {
        LOGGER.info("HOLLOWED: Server stopping...");
        // Corrupted signs and swapped blocks go back before the world is saved with them.
        signCorruption.restoreExpiredSigns(server, Long.MAX_VALUE);
        blockSwap.restoreAll();
        // Hollowing is saved here and on each player leave, while death memory and config are
        // saved only here among this class's calls.
        hollowingManager.save(server);
        deathMemory.save(server);
        config.save();
        
        // Save haunt data before shutdown
        persistentHaunting.saveHauntData();
        // metaHorror is stopped last, after every save above has run.
        metaHorror.onServerStop(server);
        
        // Easter egg
        if (random.nextFloat() < 0.2f) {
            LOGGER.info("");
            LOGGER.info("    leaving so soon?");
            LOGGER.info("");
        }
    }

    private void onPlayerJoin(class_3222 player, MinecraftServer server) {
        // LanguageBleed is asked first, before any hollowing-based effect is sent to the joining
        // player.
        languageBleed.requestLanguage(player);
        
        // Self-awareness check on join
        selfAwareness.onPlayerJoin(player);
        
        // Check for persistent haunting
        persistentHaunting.checkHauntedStatus(player, server);
        
        // Also mark if they're very hollowed
        float hollowing = hollowingManager.getHollowing(player);
        // A player at 0.7 or more also passes the 0.5 test below, so they get the mark, the
        // vignette and a greeting.
        if (hollowing >= 0.7f) {
            persistentHaunting.markAsHaunted(player, server);
        }
        
        if (hollowing >= 0.5f) {
            // Vignette strength scales with hollowing: 0.5 gives 0.15, 0.7 gives 0.21, and 1.0
            // would give 0.3.
            HollowedNetworking.sendVignette(player, hollowing * 0.3f);
            String[] messages = {
                "You came back.",
                "We missed you.",
                "You can't stay away.",
                "Welcome home.",
                "Still playing?",
                "We waited."
            };
            // One of the six lines is picked uniformly and handed to AnomalyMessages with 60 as
            // its delay argument instead of being sent now.
            anomalyMessages.scheduleMessage(player, messages[random.nextInt(messages.length)], 60);
        }
        
        // These are sent after the hollowing vignette, so a player joining once collapse is
        // complete gets the 0.95 vignette last.
        if (collapseManager.isCollapseComplete()) {
            HollowedNetworking.sendVignette(player, 0.95f);
            HollowedNetworking.sendGlitchIntensity(player, 1.0f);
        }
    }

    /**
     * Ends any stare, undoes item renames, then saves hollowing through the player's method_5682
     * result, skipping only the save when that is null.
     */
    private void onPlayerLeave(class_3222 player) {
        stareController.endStare(player);
        // Renamed items get their names back before the inventory is saved.
        inventoryCorruption.restoreInventory(player);
        if (player.method_5682() != null) {
            hollowingManager.save(player.method_5682());
        }
    }

    private void onServerTick(MinecraftServer server) {
        // While method_30002 is null or the config is disabled nothing runs and globalTick does
        // not advance, so every interval below pauses and resumes counting where it stopped.
        if (server.method_30002() == null) return;
        if (!config.enabled) return;
        globalTick++;
        // currentTime is read once, so the spawners and language bleed all compare against the
        // same stamp this tick.
        long currentTime = server.method_30002().method_8510();
        
        // Update core systems
        hollowingManager.tick(server);
        stareController.tick(server);
        absenceController.tick(server);
        anomalyMessages.tick(server);
        collapseManager.tick(server);
        
        // Update psychological horror systems
        gaslightSystem.tick(server);
        signCorruption.tick(server);
        musicDiscCorruption.tick(server);
        paranoiaSystem.tick(server);
        subconsciousHorror.tick(server);
        peripheralHorror.tick(server);
        controlLoss.tick(server);
        soundController.tick(server);
        falsePresenceController.tick(server);
        distanceTracker.tick(server);
        ghostChat.tick(server);
        timeGlitch.tick(server);
        fakeFootsteps.tick(server);
        inventoryCorruption.tick(server);
        
        // Psychological horror mechanics
        fakeDamage.tick(server);
        blockSwap.tick(server);
        hotbarShuffle.tick(server);
        wrongSound.tick(server);
        
        // Aggressive systems
        nameChange.tick(server);
        memoryCorruption.tick(server);
        deathMemory.tick(server);
        worldBleed.tick(server);
        
        // Psychological terror systems
        selfAwareness.tick(server);
        
        // Watcher spawning system
        tickWatcherSpawns(server, currentTime);
        
        // Hollow spawning system
        tickHollowSpawns(server, currentTime);
        
        // Meta-horror tick, once a minute
        if (globalTick % 1200 == 0) {
            metaHorror.tick(server);
        }
        
        // globalTick is raised before these tests, so the first 100-tick pass falls on tick 100,
        // not 0; language bleed and the hollowing sync below land on the same ticks.
        if (globalTick % 100 == 0) {
            for (class_3222 player : server.method_3760().method_14571()) {
                languageBleed.tryLanguageBleed(player, currentTime);
            }
        }
        
        if (globalTick % 20 == 0) {
            for (class_3222 player : server.method_3760().method_14571()) {
                float hollowing = hollowingManager.getHollowing(player);
                // Visible breath becomes more likely as hollowing rises
                boolean shouldHaveBreath = hollowing >= 0.55f && random.nextFloat() < (hollowing * 0.08f);
                HollowedNetworking.sendBreathEffect(player, shouldHaveBreath);
            }
        }
        
        // Ambient anomalous messages
        if (globalTick % 600 == 0) {
            for (class_3222 player : server.method_3760().method_14571()) {
                // Each player gets one chance every 600 ticks; whether a message appears is
                // decided inside AnomalyMessages.
                anomalyMessages.tryAmbientMessage(player);
            }
        }
        
        // Periodic hollowing sync
        if (globalTick % 100 == 0) {
            for (class_3222 player : server.method_3760().method_14571()) {
                float hollowing = hollowingManager.getHollowing(player);
                // Sent every 100 ticks, so a client's copy can trail the server value by up to 100
                // ticks.
                HollowedNetworking.sendHollowingSync(player, hollowing);
            }
        }
    }
    
    /**
     * Watcher spawning system.
     * Spawns at medium+ hollowing, more frequently during collapse
     */
    private void tickWatcherSpawns(MinecraftServer server, long currentTime) {
        if (!config.watcherEnabled) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float hollowing = hollowingManager.getHollowing(player);
            
            // Don't spawn watchers VERY early - let player settle in
            // More aggressive during collapse
            float minHollowingForWatchers = collapseManager.isCollapsing() ? 0.15f : 0.35f;
            
            if (hollowing < minHollowingForWatchers) continue;
            
            // Check cooldown (shorter during collapse)
            long lastSpawn = lastWatcherSpawn.getOrDefault(uuid, 0L);
            long cooldown = collapseManager.isCollapsing() ? (WATCHER_COOLDOWN / 5) : WATCHER_COOLDOWN;
            if (currentTime - lastSpawn < cooldown) continue;
            
            // Calculate spawn chance - much more aggressive during collapse
            float baseChance = (hollowing - minHollowingForWatchers) * 0.0003f;
            float spawnChance = collapseManager.isCollapsing() ? baseChance * 6.0f : baseChance;
            
            if (random.nextFloat() < spawnChance) {
                // 25-60% chance of close spawn (scales with hollowing)
                boolean closeSpawn = random.nextFloat() < (0.25f + hollowing * 0.35f);
                WatcherEntity.spawnNear(player, closeSpawn);
                // No result from spawnNear is checked, so the cooldown starts after every
                // successful roll.
                lastWatcherSpawn.put(uuid, currentTime);
            }
        }
    }
    
    /**
     * Hollow spawning system - rare spawns at very high hollowing
     * Only spawns outside collapse phase
     */
    private void tickHollowSpawns(MinecraftServer server, long currentTime) {
        // NO Hollow spawns during collapse phases
        if (collapseManager.isCollapsing() || collapseManager.isCollapseComplete()) return;
        
        // Each eligible player is rolled every tick once HOLLOW_COOLDOWN has passed since their
        // last Hollow.
        for (class_3222 player : server.method_3760().method_14571()) {
            float hollowing = hollowingManager.getHollowing(player);
            
            // Hollows are EXTREMELY RARE - only 75%+
            if (hollowing < 0.75f) continue;
            long lastSpawn = lastHollowSpawn.getOrDefault(player.method_5667(), 0L);
            if (currentTime - lastSpawn < HOLLOW_COOLDOWN) continue;
            
            // Even when eligible, it's still very rare; doubled at 85%+
            float baseChance = (hollowing - 0.75f) * 0.0004f;
            float spawnChance = hollowing >= 0.85f ? baseChance * 2.0f : baseChance;
            
            if (random.nextFloat() < spawnChance) {
                // The stamp is written only when trySpawn returns true, so a failed placement
                // leaves the player free to roll again next tick.
                if (TheHollow.trySpawn(player)) {
                    lastHollowSpawn.put(player.method_5667(), currentTime);
                }
            }
        }
    }

    /**
     * Returns the first entry whose substring appears in entityType, so test order settles
     * overlaps: a string holding both villager and zombie returns 0.040, and one holding both
     * skeleton and wither returns 0.005, since skeleton is tested first. A string matching nothing
     * returns 0.004; entityType must not be null, as contains is called on it directly.
     */
    private float getKillHollowing(String entityType) {
        // Friendly/passive mobs (you're a killer of innocents)
        if (entityType.contains("villager")) return 0.040f;      // Trading villagers
        if (entityType.contains("iron_golem")) return 0.050f;    // Protectors
        if (entityType.contains("snow_golem")) return 0.030f;    // Friendly
        if (entityType.contains("wolf")) return 0.035f;          // Tamed loyalty
        if (entityType.contains("cat")) return 0.035f;           // Companion
        if (entityType.contains("fox")) return 0.025f;           // Wild friendly
        if (entityType.contains("rabbit")) return 0.015f;        // Small innocent
        if (entityType.contains("parrot")) return 0.030f;        // Can talk
        if (entityType.contains("horse")) return 0.030f;         // Companion
        if (entityType.contains("donkey")) return 0.025f;        // Companion
        if (entityType.contains("llama")) return 0.025f;         // Can carry
        if (entityType.contains("cow")) return 0.012f;           // Farm animal
        if (entityType.contains("sheep")) return 0.012f;         // Farm animal
        if (entityType.contains("pig")) return 0.012f;           // Farm animal
        if (entityType.contains("chicken")) return 0.010f;       // Small farm
        if (entityType.contains("bee")) return 0.020f;           // Nature
        if (entityType.contains("axolotl")) return 0.040f;       // Rare/precious
        if (entityType.contains("turtle")) return 0.030f;        // Peaceful
        if (entityType.contains("dolphin")) return 0.045f;       // Intelligent
        if (entityType.contains("panda")) return 0.040f;         // Rare
        
        // Players and hostiles
        if (entityType.contains("player")) return 0.150f;        // Other players
        if (entityType.contains("zombie")) return 0.005f;        // Undead
        if (entityType.contains("skeleton")) return 0.005f;
        if (entityType.contains("creeper")) return 0.005f;
        if (entityType.contains("spider")) return 0.005f;
        if (entityType.contains("enderman")) return 0.008f;      // Rare
        if (entityType.contains("wither")) return 0.020f;        // Powerful boss
        if (entityType.contains("dragon")) return 0.030f;        // Ultimate boss
        
        return 0.004f; // Other mobs
    }
    
    /**
     * Same first-match scan: stone, dirt and sand come before diamond, emerald and ancient_debris,
     * so a string holding both stone and diamond returns 0.0005, and any string holding bed
     * returns 0.015. Small amounts add up: 100 stone breaks give 100 * 0.0005 = 0.05. Unmatched
     * blocks return 0.0003.
     */
    private float getBlockBreakHollowing(String blockType) {
        // TIER 1 - Highest Hollowing
        if (blockType.contains("spawner")) return 0.040f;        // Mob spawner - rare!
        if (blockType.contains("enchanting")) return 0.020f;     // Magical block
        if (blockType.contains("beacon")) return 0.030f;         // Rare powerful
        if (blockType.contains("end_portal")) return 0.050f;     // Ultimate
        
        // TIER 2 - High Hollowing (personal/valuable items)
        if (blockType.contains("bed")) return 0.015f;            // Cozy memories
        if (blockType.contains("chest")) return 0.012f;          // Possessions
        if (blockType.contains("barrel")) return 0.010f;         // Storage
        if (blockType.contains("furnace")) return 0.008f;        // Useful
        if (blockType.contains("crafting")) return 0.008f;       // Creative
        if (blockType.contains("anvil")) return 0.010f;          // Heavy work
        if (blockType.contains("brewing")) return 0.012f;        // Complex
        if (blockType.contains("bookshelf")) return 0.006f;      // Knowledge
        
        // Low Hollowing (common/natural)
        if (blockType.contains("stone")) return 0.0005f;         // Common terrain
        if (blockType.contains("dirt")) return 0.0003f;          // Natural
        if (blockType.contains("sand")) return 0.0004f;          // Natural
        if (blockType.contains("log")) return 0.001f;            // Trees
        if (blockType.contains("leaves")) return 0.0002f;        // Nature
        
        // Moderate Hollowing (valuable resources)
        if (blockType.contains("diamond")) return 0.008f;        // Valuable ores
        if (blockType.contains("emerald")) return 0.010f;        // Trade item
        if (blockType.contains("ancient_debris")) return 0.015f; // Rare
        
        return 0.0003f; // Default for other blocks
    }

    /**
     * Plain reads of the static fields set in onInitialize; each returns null if called before it
     * runs.
     */
    public static HollowedConfig getConfig() { return config; }
    public static HollowingManager getHollowingManager() { return hollowingManager; }
    public static StareController getStareController() { return stareController; }
    public static GaslightSystem getGaslightSystem() { return gaslightSystem; }
    public static ParanoiaSystem getParanoiaSystem() { return paranoiaSystem; }
    public static SubconsciousHorror getSubconsciousHorror() { return subconsciousHorror; }
    public static PeripheralHorror getPeripheralHorror() { return peripheralHorror; }
    public static ControlLoss getControlLoss() { return controlLoss; }
    public static AbsenceController getAbsenceController() { return absenceController; }
    public static AnomalyMessages getAnomalyMessages() { return anomalyMessages; }
    public static CollapseManager getCollapseManager() { return collapseManager; }
    public static MetaHorror getMetaHorror() { return metaHorror; }
    public static LanguageBleed getLanguageBleed() { return languageBleed; }
    public static SoundController getSoundController() { return soundController; }
    public static FalsePresenceController getFalsePresenceController() { return falsePresenceController; }
    public static DistanceTracker getDistanceTracker() { return distanceTracker; }
    public static GhostChat getGhostChat() { return ghostChat; }
    public static TimeGlitch getTimeGlitch() { return timeGlitch; }
    public static FakeFootsteps getFakeFootsteps() { return fakeFootsteps; }
    public static InventoryCorruption getInventoryCorruption() { return inventoryCorruption; }
    public static SleepHorror getSleepHorror() { return sleepHorror; }
    public static SignCorruption getSignCorruption() { return signCorruption; }
    public static DeathScreenHorror getDeathScreenHorror() { return deathScreenHorror; }
    public static MusicDiscCorruption getMusicDiscCorruption() { return musicDiscCorruption; }
    public static FakeDamage getFakeDamage() { return fakeDamage; }
    public static BlockSwap getBlockSwap() { return blockSwap; }
    public static HotbarShuffle getHotbarShuffle() { return hotbarShuffle; }
    public static WrongSound getWrongSound() { return wrongSound; }
    public static NameChange getNameChange() { return nameChange; }
    public static MemoryCorruption getMemoryCorruption() { return memoryCorruption; }
    public static DeathMemory getDeathMemory() { return deathMemory; }
    public static WorldBleed getWorldBleed() { return worldBleed; }
    public static SelfAwareness getSelfAwareness() { return selfAwareness; }
    public static PersistentHaunting getPersistentHaunting() { return persistentHaunting; }
    
    /**
     * This counts server ticks seen since startup, excluding ticks skipped by the early returns. It
     * is not reset between server starts in the same process.
     */
    public static int getGlobalTick() { return globalTick; }
    
    /**
     * Returns the one shared instance, so callers draw from the same sequence the spawners and
     * join messages use.
     */
    public static Random getRandom() { return random; }
}
