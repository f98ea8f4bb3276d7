/*
 * Registers a developer-only "/hollowed" command tree and maps each subcommand to one call on the
 * mod's managers, controllers or networking sends for the player who ran it. Each handler follows
 * the same shape: it gets the source's player, calls one subsystem, replies with a coloured
 * "[HOLLOWED]" chat line, turns any exception into an error reply, and returns 1. Timed sequences
 * (silence with an end, trigger all, quick and full tests) sleep on new background threads. They
 * hand each step back to the server's executor so the game calls themselves run there. The
 * hollowing thresholds printed by getHollowing and showStatus are constants written in this class,
 * not values read from the hollowing manager.
 */
package com.dormevo.hollowed.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.entity.TheHollow;
import com.dormevo.hollowed.entity.WatcherEntity;
import com.dormevo.hollowed.network.HollowedNetworking;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

/**
 * Developer commands for testing and controlling Hollowed.
 * Only available to the mod developer.
 */
public class HollowedCommands {
    
    /**
     * Compared, ignoring case, against the player's name text in isDeveloper; it is the only gate
     * on the whole command tree.
     */
    private static final String DEVELOPER_NAME = "hollow_dev";

    /**
     * Builds the whole tree in one dispatcher call, with the requires predicate on the root
     * literal, so every subcommand below inherits the developer check. Brigadier enforces the
     * argument ranges declared here while parsing, so handlers never see out-of-range values:
     * "hollowing set 1.5" is rejected before setHollowing runs, silence seconds stay in 1 to 60,
     * collapse phase in 1 to 6, and distortion duration in 1 to 200. The 0/1 integer arguments for
     * silence, breath and sky become booleans through "== 1" in the executes lambdas. The
     * registryAccess and environment parameters are not read.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, 
                                class_7157 registryAccess, 
                                class_2170.class_5364 environment) {
        dispatcher.register(class_2170.method_9247("hollowed")
            .requires(source -> isDeveloper(source))
            
            .then(class_2170.method_9247("help")
                .executes(ctx -> showHelp(ctx.getSource())))
            
            .then(class_2170.method_9247("hollowing")
                .then(class_2170.method_9247("set")
                    .then(class_2170.method_9244("value", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .executes(ctx -> setHollowing(ctx.getSource(), FloatArgumentType.getFloat(ctx, "value")))))
                .then(class_2170.method_9247("get")
                    .executes(ctx -> getHollowing(ctx.getSource())))
                .then(class_2170.method_9247("add")
                    .then(class_2170.method_9244("value", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .executes(ctx -> addHollowing(ctx.getSource(), FloatArgumentType.getFloat(ctx, "value")))))
                .then(class_2170.method_9247("reset")
                    .executes(ctx -> resetHollowing(ctx.getSource()))))
            
            .then(class_2170.method_9247("trigger")
                .then(class_2170.method_9247("stare")
                    .executes(ctx -> triggerStare(ctx.getSource())))
                .then(class_2170.method_9247("absence")
                    .executes(ctx -> triggerAbsence(ctx.getSource())))
                .then(class_2170.method_9247("watcher")
                    .executes(ctx -> triggerWatcher(ctx.getSource())))
                .then(class_2170.method_9247("watcherclose")
                    .executes(ctx -> triggerWatcherClose(ctx.getSource())))
                .then(class_2170.method_9247("silence")
                    .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1, 60))
                        .executes(ctx -> triggerSilence(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "seconds")))))
                .then(class_2170.method_9247("message")
                    .then(class_2170.method_9244("text", StringArgumentType.greedyString())
                        .executes(ctx -> triggerMessage(ctx.getSource(), StringArgumentType.getString(ctx, "text")))))
                .then(class_2170.method_9247("distance")
                    .executes(ctx -> triggerDistance(ctx.getSource())))
                .then(class_2170.method_9247("ghostchat")
                    .executes(ctx -> triggerGhostChat(ctx.getSource())))
                .then(class_2170.method_9247("timeglitch")
                    .executes(ctx -> triggerTimeGlitch(ctx.getSource())))
                .then(class_2170.method_9247("footsteps")
                    .executes(ctx -> triggerFootsteps(ctx.getSource())))
                .then(class_2170.method_9247("corruption")
                    .executes(ctx -> triggerCorruption(ctx.getSource())))
                .then(class_2170.method_9247("falsepresence")
                    .executes(ctx -> triggerFalsePresence(ctx.getSource())))
                .then(class_2170.method_9247("fakedamage")
                    .executes(ctx -> triggerFakeDamage(ctx.getSource())))
                .then(class_2170.method_9247("blockswap")
                    .executes(ctx -> triggerBlockSwap(ctx.getSource())))
                .then(class_2170.method_9247("hotbarshuffle")
                    .executes(ctx -> triggerHotbarShuffle(ctx.getSource())))
                .then(class_2170.method_9247("wrongsound")
                    .executes(ctx -> triggerWrongSound(ctx.getSource())))
                .then(class_2170.method_9247("namechange")
                    .executes(ctx -> triggerNameChange(ctx.getSource())))
                .then(class_2170.method_9247("all")
                    .executes(ctx -> triggerAll(ctx.getSource()))))
            
            .then(class_2170.method_9247("collapse")
                .then(class_2170.method_9247("start")
                    .executes(ctx -> startCollapse(ctx.getSource())))
                .then(class_2170.method_9247("phase")
                    .then(class_2170.method_9244("phase", IntegerArgumentType.integer(1, 6))
                        .executes(ctx -> setCollapsePhase(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "phase")))))
                .then(class_2170.method_9247("stop")
                    .executes(ctx -> stopCollapse(ctx.getSource())))
                .then(class_2170.method_9247("status")
                    .executes(ctx -> collapseStatus(ctx.getSource()))))
            
            .then(class_2170.method_9247("effect")
                .then(class_2170.method_9247("vignette")
                    .then(class_2170.method_9244("intensity", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .executes(ctx -> setVignette(ctx.getSource(), FloatArgumentType.getFloat(ctx, "intensity")))))
                .then(class_2170.method_9247("silence")
                    .then(class_2170.method_9244("enabled", IntegerArgumentType.integer(0, 1))
                        .executes(ctx -> setSilence(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "enabled") == 1))))
                .then(class_2170.method_9247("glitch")
                    .then(class_2170.method_9244("intensity", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .executes(ctx -> setGlitch(ctx.getSource(), FloatArgumentType.getFloat(ctx, "intensity")))))
                .then(class_2170.method_9247("distortion")
                    .then(class_2170.method_9244("intensity", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .then(class_2170.method_9244("duration", IntegerArgumentType.integer(1, 200))
                            .executes(ctx -> setDistortion(ctx.getSource(), 
                                FloatArgumentType.getFloat(ctx, "intensity"), 
                                IntegerArgumentType.getInteger(ctx, "duration"))))))
                .then(class_2170.method_9247("hollow")
                    .executes(ctx -> triggerHollow(ctx.getSource())))
                .then(class_2170.method_9247("screentear")
                    .executes(ctx -> triggerScreenTear(ctx.getSource())))
                .then(class_2170.method_9247("glitchpulse")
                    .executes(ctx -> triggerGlitchPulse(ctx.getSource())))
                .then(class_2170.method_9247("fakecrash")
                    .executes(ctx -> triggerFakeCrash(ctx.getSource())))
                .then(class_2170.method_9247("breath")
                    .then(class_2170.method_9244("enabled", IntegerArgumentType.integer(0, 1))
                        .executes(ctx -> setBreath(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "enabled") == 1))))
                .then(class_2170.method_9247("sky")
                    .then(class_2170.method_9244("corrupted", IntegerArgumentType.integer(0, 1))
                        .executes(ctx -> setSkyCorruption(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "corrupted") == 1)))))
            
            .then(class_2170.method_9247("debug")
                .executes(ctx -> showDebugInfo(ctx.getSource())))
            
            .then(class_2170.method_9247("status")
                .executes(ctx -> showStatus(ctx.getSource())))
            
            .then(class_2170.method_9247("test")
                .then(class_2170.method_9247("quick")
                    .executes(ctx -> quickTest(ctx.getSource())))
                .then(class_2170.method_9247("full")
                    .executes(ctx -> fullTest(ctx.getSource()))))
        );
    }
    
    /**
     * Returns true only when the source yields a non-null player whose name matches
     * DEVELOPER_NAME, ignoring case. A null player, or any exception while reading the name, gives
     * false, so the predicate never throws into Brigadier and the tree is simply unavailable to
     * that source.
     */
    private static boolean isDeveloper(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            if (player == null) return false;
            return player.method_5477().getString().equalsIgnoreCase(DEVELOPER_NAME);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * The three reply helpers are identical except for the formatting constant applied to the
     * text. Each prefixes "[HOLLOWED] " and passes false as the second argument to the source's
     * feedback method, so changing the prefix means editing all three.
     */
    private static void sendSuccess(class_2168 source, String message) {
        source.method_9226(() -> 
            class_2561.method_43470("[HOLLOWED] " + message)
                .method_27692(class_124.field_1079),
            false
        );
    }
    
    private static void sendInfo(class_2168 source, String message) {
        source.method_9226(() -> 
            class_2561.method_43470("[HOLLOWED] " + message)
                .method_27692(class_124.field_1080),
            false
        );
    }
    
    private static void sendError(class_2168 source, String message) {
        source.method_9226(() -> 
            class_2561.method_43470("[HOLLOWED] " + message)
                .method_27692(class_124.field_1061),
            false
        );
    }
    
    /**
     * Asks TheHollow to force a spawn at the source's player; this is reached through "effect
     * hollow", not "trigger". Like every handler here it returns 1 even after an error reply, so
     * Brigadier counts the command as successful in both cases.
     */
    private static int triggerHollow(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            TheHollow.forceSpawn(player);
            sendSuccess(source, "The Hollow has been summoned!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Prints a fixed usage summary line by line. The § sequences are Minecraft formatting codes
     * that colour the command names, and the empty sendInfo calls produce spacer lines. Nothing
     * here is read from the registered tree, so a new subcommand must be added to this list by
     * hand.
     */
    private static int showHelp(class_2168 source) {
        sendInfo(source, "=== HOLLOWED DEV COMMANDS ===");
        sendInfo(source, "");
        sendInfo(source, "§6/hollowed hollowing§7 <set|get|add|reset>");
        sendInfo(source, "  Hollowing değerini kontrol et");
        sendInfo(source, "");
        sendInfo(source, "§6/hollowed trigger§7 <anomaly>");
        sendInfo(source, "  Anomalileri tetikle:");
        sendInfo(source, "  stare, absence, watcher, watcherclose,");
        sendInfo(source, "  silence, message, distance, ghostchat,");
        sendInfo(source, "  timeglitch, footsteps, corruption,");
        sendInfo(source, "  falsepresence, fakedamage, blockswap,");
        sendInfo(source, "  hotbarshuffle, wrongsound, namechange, all");
        sendInfo(source, "");
        sendInfo(source, "§6/hollowed collapse§7 <start|phase|stop|status>");
        sendInfo(source, "  Collapse sistemini kontrol et");
        sendInfo(source, "");
        sendInfo(source, "§6/hollowed effect§7 <effect> <value>");
        sendInfo(source, "  Görsel efektleri kontrol et:");
        sendInfo(source, "  vignette, silence, glitch, distortion,");
        sendInfo(source, "  screentear, glitchpulse, fakecrash, breath, sky");
        sendInfo(source, "");
        sendInfo(source, "§6/hollowed debug§7 - Debug bilgisi");
        sendInfo(source, "§6/hollowed status§7 - Durum özeti");
        sendInfo(source, "§6/hollowed test§7 <quick|full> - Sistemleri test et");
        return 1;
    }

    /**
     * Writes the value through the hollowing manager; the argument type has already limited it to
     * 0 to 1. The reply rounds to two decimals, so 0.456 is shown as 0.46.
     */
    private static int setHollowing(class_2168 source, float value) {
        try {
            class_3222 player = source.method_44023();
            
            Hollowed.getHollowingManager().setHollowing(player, value);
            
            sendSuccess(source, "Hollowing set to: " + String.format("%.2f", value));
            sendInfo(source, "Note: Events may trigger based on new thresholds");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Reads the current value and lists each feature whose constant threshold it meets. The checks
     * are independent ifs, so the list is cumulative. For a value of 0.47 the reply shows 0.4700
     * and 47.0%, then six ticked lines, Stare through Time Glitch; Block Swap at 0.50 is the first
     * line left out.
     */
    private static int getHollowing(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            float value = Hollowed.getHollowingManager().getHollowing(player);
            
            sendInfo(source, "Current hollowing: " + String.format("%.4f", value));
            sendInfo(source, "Percentage: " + String.format("%.1f%%", value * 100));
            sendInfo(source, "");
            sendInfo(source, "Active thresholds:");
            if (value >= 0.15f) sendInfo(source, "  ✓ Stare (0.15+)");
            if (value >= 0.20f) sendInfo(source, "  ✓ Absence (0.20+)");
            if (value >= 0.30f) sendInfo(source, "  ✓ Wrong Sound (0.30+)");
            if (value >= 0.35f) sendInfo(source, "  ✓ Fake Footsteps (0.35+)");
            if (value >= 0.40f) sendInfo(source, "  ✓ Ghost Chat (0.40+)");
            if (value >= 0.45f) sendInfo(source, "  ✓ Time Glitch, Fake Damage (0.45+)");
            if (value >= 0.50f) sendInfo(source, "  ✓ Block Swap, Hotbar Shuffle, Distance (0.50+)");
            if (value >= 0.55f) sendInfo(source, "  ✓ False Presence, Inventory Corruption (0.55+)");
            if (value >= 0.60f) sendInfo(source, "  ✓ Name Change (0.60+)");
            if (value >= 0.65f) sendInfo(source, "  ✓ Language Bleed (0.65+)");
            // The collapse line sits at 0.95, far above the 0.65 entry before it, so every value
            // from 0.65 up to just under 0.95 prints the same list.
            if (value >= 0.95f) sendInfo(source, "  ✓ COLLAPSE (0.95+)");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Hands the increment to the manager, then reads the value back. The reply therefore shows
     * whatever the manager stored after its own handling of the sum, not a total computed here.
     * The increment itself uses default float formatting, so 0.1 prints as 0.1 while the new value
     * prints with four decimals.
     */
    private static int addHollowing(class_2168 source, float value) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getHollowingManager().addHollowing(player, value);
            float newValue = Hollowed.getHollowingManager().getHollowing(player);
            
            sendSuccess(source, "Added " + value + ". New value: " + String.format("%.4f", newValue));
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    /**
     * Sends a zero hollowing sync to the player's client only and never calls the hollowing
     * manager, so the server-side value is unchanged; the second reply line states this.
     */
    private static int resetHollowing(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendHollowingSync(player, 0.0f);
            sendSuccess(source, "Hollowing reset to 0 (client-side)");
            sendInfo(source, "Note: Server-side value requires world reload");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * This handler and the forceTrigger handlers below it share one pattern: fetch a controller
     * from a Hollowed accessor, call forceTrigger with the player, and reply. They differ only in
     * the controller and the reply text, so a new anomaly handler can copy any of them.
     */
    private static int triggerStare(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getStareController().forceTrigger(player);
            sendSuccess(source, "Stare triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerAbsence(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getAbsenceController().forceTrigger(player);
            sendSuccess(source, "Absence triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Spawns a watcher with the flag false, while triggerWatcherClose passes true; the replies
     * label these two cases far and close.
     */
    private static int triggerWatcher(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            WatcherEntity.spawnNear(player, false);
            sendSuccess(source, "Watcher spawned (far)!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerWatcherClose(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            WatcherEntity.spawnNear(player, true);
            sendSuccess(source, "Watcher spawned (close)!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Turns silence on at once and schedules the matching off send. The seconds value only sets
     * the sleep length and is never sent to the client.
     */
    private static int triggerSilence(class_2168 source, int seconds) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendSilence(player, true);
            sendSuccess(source, "Silence activated for " + seconds + " seconds");
            
            // The sleep runs on a new thread so the server thread is not held for up to 60
            // seconds, and the L suffix makes seconds * 1000L a long product: 5 seconds sleeps
            // 5000 ms. The off send is then queued through the player's server executor.
            // Overlapping calls each start their own thread, and the first one to wake turns
            // silence off.
            new Thread(() -> {
                try {
                    Thread.sleep(seconds * 1000L);
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendSilence(player, false);
                    });
                } catch (InterruptedException ignored) {}
            }).start();
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Queues the greedy text, which may contain spaces, through the anomaly message scheduler with
     * the fixed value 20; the reply echoes the text in quotes.
     */
    private static int triggerMessage(class_2168 source, String text) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getAnomalyMessages().scheduleMessage(player, text, 20);
            sendSuccess(source, "Message scheduled: \"" + text + "\"");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Goes through the distance tracker's forceTrigger; the reply says tracking started rather
     * than naming an instant effect.
     */
    private static int triggerDistance(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getDistanceTracker().forceTrigger(player);
            sendSuccess(source, "Distance tracking started!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerGhostChat(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getGhostChat().forceTrigger(player);
            sendSuccess(source, "Ghost chat triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerTimeGlitch(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getTimeGlitch().forceTrigger(player);
            sendSuccess(source, "Time glitch triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerFootsteps(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getFakeFootsteps().forceTrigger(player);
            sendSuccess(source, "Fake footsteps triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * The "corruption" subcommand is routed to the inventory corruption controller.
     */
    private static int triggerCorruption(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getInventoryCorruption().forceTrigger(player);
            sendSuccess(source, "Inventory corruption triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerFalsePresence(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getFalsePresenceController().forceTrigger(player);
            sendSuccess(source, "False presence triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerFakeDamage(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getFakeDamage().forceTrigger(player);
            sendSuccess(source, "Fake damage triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerBlockSwap(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getBlockSwap().forceTrigger(player);
            sendSuccess(source, "Block swap triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerHotbarShuffle(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getHotbarShuffle().forceTrigger(player);
            sendSuccess(source, "Hotbar shuffle triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerWrongSound(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getWrongSound().forceTrigger(player);
            sendSuccess(source, "Wrong sound triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerNameChange(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            Hollowed.getNameChange().forceTrigger(player);
            sendSuccess(source, "Name change triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Fires stare at once on the command thread, then runs seven more anomalies two seconds apart
     * on a background thread, and returns 1 before they finish. The schedule is: absence at 2 s,
     * watcher at 4 s, ghost chat at 6 s, footsteps at 8 s, fake damage at 10 s, distance at 12 s,
     * time glitch at 14 s, and the completion message at 16 s. The sequence is this fixed list of
     * eight anomalies.
     */
    private static int triggerAll(class_2168 source) {
        sendInfo(source, "Triggering ALL anomalies...");
        triggerStare(source);
        
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                // Each step is queued on the server taken from the command source and reuses the
                // normal handler, so a failing step produces only its own error reply. The 2000 ms
                // sleeps run one after another on this single thread, so each is the gap since the
                // previous step.
                source.method_9211().execute(() -> triggerAbsence(source));
                Thread.sleep(2000);
                source.method_9211().execute(() -> triggerWatcher(source));
                Thread.sleep(2000);
                source.method_9211().execute(() -> triggerGhostChat(source));
                Thread.sleep(2000);
                source.method_9211().execute(() -> triggerFootsteps(source));
                Thread.sleep(2000);
                source.method_9211().execute(() -> triggerFakeDamage(source));
                Thread.sleep(2000);
                source.method_9211().execute(() -> triggerDistance(source));
                Thread.sleep(2000);
                source.method_9211().execute(() -> triggerTimeGlitch(source));
                Thread.sleep(2000);
                // Queued after one more 2000 ms sleep, so the completion message arrives about two
                // seconds after the time glitch step.
                source.method_9211().execute(() -> sendSuccess(source, "All anomalies triggered!"));
            } catch (Exception ignored) {}
        }).start();
        
        return 1;
    }
    
    /**
     * Starts the collapse through the collapse manager with the source's server; this handler does
     * not read the player.
     */
    private static int startCollapse(class_2168 source) {
        try {
            Hollowed.getCollapseManager().beginCollapse(source.method_9211());
            sendSuccess(source, "§4§lCOLLAPSE INITIATED");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Sends only the phase number to the player's client and does not call the collapse manager,
     * so "collapse status" does not reflect it. The argument limits the phase to 1 to 6; phase 0
     * is sent only by stopCollapse.
     */
    private static int setCollapsePhase(class_2168 source, int phase) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendCollapsePhase(player, phase);
            sendSuccess(source, "Collapse phase set to: " + phase);
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Resets four client-side values in order: collapse phase 0, vignette 0, glitch intensity 0,
     * and silence off. It sends nothing to the collapse manager, which is why the reply calls it
     * client-side only.
     */
    private static int stopCollapse(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendCollapsePhase(player, 0);
            HollowedNetworking.sendVignette(player, 0f);
            HollowedNetworking.sendGlitchIntensity(player, 0f);
            HollowedNetworking.sendSilence(player, false);
            sendSuccess(source, "Collapse stopped (client-side effects only)");
            sendInfo(source, "Note: If collapse completed, world is permanently affected");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Reads four values from the collapse manager, the last one checked against the source's
     * server, and prints them. The phase is shown out of 6 to match the command's 1 to 6 phase
     * range.
     */
    private static int collapseStatus(class_2168 source) {
        try {
            boolean isCollapsing = Hollowed.getCollapseManager().isCollapsing();
            int phase = Hollowed.getCollapseManager().getCollapsePhase();
            boolean isComplete = Hollowed.getCollapseManager().isCollapseComplete();
            boolean isWorldCollapsed = Hollowed.getCollapseManager().isWorldCollapsed(source.method_9211());
            
            sendInfo(source, "=== COLLAPSE STATUS ===");
            sendInfo(source, "Active: " + (isCollapsing ? "§cYES" : "§aNo"));
            sendInfo(source, "Phase: " + phase + "/6");
            sendInfo(source, "Complete: " + (isComplete ? "§4YES - PERMANENT" : "§aNo"));
            sendInfo(source, "World Collapsed: " + (isWorldCollapsed ? "§4YES" : "§aNo"));
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * This handler and the effect handlers after it forward their already-bounded argument to one
     * HollowedNetworking send for the player and echo it back; this class keeps no record of the
     * values sent.
     */
    private static int setVignette(class_2168 source, float intensity) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendVignette(player, intensity);
            sendSuccess(source, "Vignette set to: " + String.format("%.2f", intensity));
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Sends a single on or off state and schedules no timer, unlike triggerSilence, so silence
     * stays as set until another send changes it.
     */
    private static int setSilence(class_2168 source, boolean enabled) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendSilence(player, enabled);
            sendSuccess(source, "Silence " + (enabled ? "ENABLED" : "DISABLED"));
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int setGlitch(class_2168 source, float intensity) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendGlitchIntensity(player, intensity);
            sendSuccess(source, "Glitch intensity set to: " + String.format("%.2f", intensity));
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Sends intensity and duration together. The duration is 1 to 200 and the reply calls it
     * ticks, so 40 prints "for 40 ticks".
     */
    private static int setDistortion(class_2168 source, float intensity, int duration) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendDistortion(player, intensity, duration);
            sendSuccess(source, "Distortion set to: " + String.format("%.2f", intensity) + " for " + duration + " ticks");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerScreenTear(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendScreenTear(player);
            sendSuccess(source, "Screen tear triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int triggerGlitchPulse(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendGlitchPulse(player);
            sendSuccess(source, "Glitch pulse triggered!");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Sends the fake crash to the player; the extra info line tells the tester how to leave that
     * screen.
     */
    private static int triggerFakeCrash(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendFakeCrash(player);
            sendSuccess(source, "Fake crash triggered!");
            sendInfo(source, "Press any key to exit fake crash screen");
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int setBreath(class_2168 source, boolean enabled) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendBreathEffect(player, enabled);
            sendSuccess(source, "Breath effect " + (enabled ? "ENABLED" : "DISABLED"));
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    private static int setSkyCorruption(class_2168 source, boolean enabled) {
        try {
            class_3222 player = source.method_44023();
            HollowedNetworking.sendSkyCorruption(player, enabled);
            sendSuccess(source, "Sky corruption " + (enabled ? "ENABLED" : "DISABLED"));
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Collects a snapshot from several subsystems in five sections: player, hollowing, active
     * states, meta horror and world. It is the only handler that also prints the stack trace on
     * failure. An exception in any accessor skips the remaining sections but leaves the trace on
     * standard error.
     */
    private static int showDebugInfo(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            
            sendInfo(source, "=== DEBUG INFO ===");
            sendInfo(source, "");
            
            sendInfo(source, "§6Player Info:");
            sendInfo(source, "  Name: " + player.method_5477().getString());
            // Shows only the first 8 characters of the UUID string, which is the first
            // hyphen-separated group, followed by an ellipsis.
            sendInfo(source, "  UUID: " + player.method_5667().toString().substring(0, 8) + "...");
            sendInfo(source, "  Position: " + player.method_24515().method_23854());
            sendInfo(source, "  Dimension: " + player.method_37908().method_27983().method_29177().toString());
            sendInfo(source, "");
            
            float hollowing = Hollowed.getHollowingManager().getHollowing(player);
            long playtime = Hollowed.getHollowingManager().getPlaytime(player);
            sendInfo(source, "§6Hollowing:");
            sendInfo(source, "  Value: " + String.format("%.4f", hollowing) + " (" + String.format("%.1f%%", hollowing * 100) + ")");
            // Playtime is in ticks, and integer division by 20 and then 60 gives whole minutes,
            // truncated: 36000 ticks shows 30 minutes, and 1199 ticks shows 0.
            sendInfo(source, "  Playtime: " + playtime + " ticks (" + (playtime / 20 / 60) + " minutes)");
            sendInfo(source, "");
            
            sendInfo(source, "§6Active States:");
            sendInfo(source, "  Being stared: " + Hollowed.getStareController().isBeingStared(player));
            sendInfo(source, "  Staring mobs: " + Hollowed.getStareController().getStaringMobs(player).size());
            sendInfo(source, "  Collapse active: " + Hollowed.getCollapseManager().isCollapsing());
            sendInfo(source, "  Collapse phase: " + Hollowed.getCollapseManager().getCollapsePhase());
            sendInfo(source, "  Collapse complete: " + Hollowed.getCollapseManager().isCollapseComplete());
            sendInfo(source, "");
            
            sendInfo(source, "§6Meta Horror:");
            sendInfo(source, "  Language: " + Hollowed.getLanguageBleed().getPlayerLanguage(player.method_5667()));
            sendInfo(source, "  Config opens: " + Hollowed.getConfig()._times_opened);
            sendInfo(source, "  Internal UID: " + Hollowed.getConfig()._internal_uid);
            sendInfo(source, "");
            
            sendInfo(source, "§6World:");
            sendInfo(source, "  World collapsed: " + Hollowed.getCollapseManager().isWorldCollapsed(source.method_9211()));
            // Both time readings come from a level fetched through the source's server, not from
            // the player's level used for the dimension line above.
            sendInfo(source, "  Time: " + source.method_9211().method_30002().method_8510());
            sendInfo(source, "  Day time: " + source.method_9211().method_30002().method_8532());
            
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Draws hollowing as a 30-cell coloured bar, then a threshold checklist built by
     * formatThreshold, then at most one warning line.
     */
    private static int showStatus(class_2168 source) {
        try {
            class_3222 player = source.method_44023();
            float h = Hollowed.getHollowingManager().getHollowing(player);
            
            sendInfo(source, "");
            sendInfo(source, "§4§l=== HOLLOWED STATUS ===");
            sendInfo(source, "");
            
            // The cast truncates toward zero: 0.47 times 30 is 14.1, giving 14 filled cells, which
            // are 10 green (indices 0 to 9) and 4 yellow (10 to 13), followed by 16 grey empty
            // cells and "47.0%". Red cells 20 to 26 start filling at 0.70, and dark red cells 27
            // to 29 start filling once the product reaches 28, at about 0.934.
            int filled = (int)(h * 30);
            StringBuilder bar = new StringBuilder("§8[");
            // The loop always appends exactly 30 cells, so a value above 1 still draws a full
            // 30-cell bar while the percentage text shows the real number.
            for (int i = 0; i < 30; i++) {
                if (i < filled) {
                    if (i < 10) bar.append("§a█");
                    else if (i < 20) bar.append("§e█");
                    else if (i < 27) bar.append("§c█");
                    else bar.append("§4█");
                } else {
                    bar.append("§8░");
                }
            }
            bar.append("§8] §f").append(String.format("%.1f%%", h * 100));
            sendInfo(source, bar.toString());
            sendInfo(source, "");

            sendInfo(source, "§6Feature Thresholds:");
            sendInfo(source, formatThreshold(h, 0.15f, "The Stare", "Mobs watch you"));
            sendInfo(source, formatThreshold(h, 0.20f, "The Absence", "Things disappear"));
            sendInfo(source, formatThreshold(h, 0.30f, "Wrong Sounds", "Creepy ambient"));
            sendInfo(source, formatThreshold(h, 0.35f, "Fake Footsteps", "Steps behind you"));
            sendInfo(source, formatThreshold(h, 0.40f, "Ghost Chat", "Fake messages"));
            sendInfo(source, formatThreshold(h, 0.45f, "Time Glitch", "Day/night shifts"));
            sendInfo(source, formatThreshold(h, 0.50f, "Watcher", "Entity spawns"));
            sendInfo(source, formatThreshold(h, 0.55f, "False Presence", "See yourself"));
            sendInfo(source, formatThreshold(h, 0.60f, "Name Change", "Identity loss"));
            sendInfo(source, formatThreshold(h, 0.65f, "Language Bleed", "Your language"));
            sendInfo(source, formatThreshold(h, 0.95f, "§4THE COLLAPSE", "§4World ends"));
            sendInfo(source, "");

            // At most one warning is printed, and the 0.80 check comes first: 0.85 gets the
            // collapse warning but not the "dangerous" line, and values below 0.50 get neither.
            if (h >= 0.80f) {
                sendInfo(source, "§4§l⚠ WARNING: Approaching collapse threshold!");
            } else if (h >= 0.50f) {
                sendInfo(source, "§c⚠ Hollowing is becoming dangerous...");
            }
            
        } catch (Exception e) {
            sendError(source, "Failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Builds one checklist line. A feature is active when current is at least the threshold, which
     * gives a green tick and a white name; otherwise it shows a grey cross and a grey name. For
     * example, current 0.47 with threshold 0.45 returns "  §a✓ §fTime Glitch §7(45%) §8- Day/night
     * shifts".
     */
    private static String formatThreshold(float current, float threshold, String name, String desc) {
        boolean active = current >= threshold;
        String status = active ? "§a✓" : "§8✗";
        String color = active ? "§f" : "§8";
        // %.0f rounds to a whole percent, so 0.15f, stored slightly above 0.15, prints as 15%.
        String thresholdStr = String.format("%.0f%%", threshold * 100);
        return "  " + status + " " + color + name + " §7(" + thresholdStr + ") §8- " + desc;
    }
    
    /**
     * Sends vignette 0.5 immediately, then one background thread sleeps and queues each step on
     * the server in turn. The steps are: glitch pulse at about 0.5 s, screen tear at 1 s, silence
     * on at 1.5 s, silence off at 2.5 s, and at 3 s a reset of vignette and glitch intensity with
     * the completion message.
     */
    private static int quickTest(class_2168 source) {
        sendInfo(source, "§6Starting quick test...");
        sendInfo(source, "Testing core visual effects...");
        
        try {
            class_3222 player = source.method_44023();
            
            HollowedNetworking.sendVignette(player, 0.5f);
            sendInfo(source, "  ✓ Vignette");
            
            // The sleeps run one after another on this thread, so each number is the gap since the
            // previous step. The catch covers only the sleeps and the queuing calls; an exception
            // inside a queued step is raised on the server thread, not here.
            new Thread(() -> {
                try {
                    Thread.sleep(500);
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendGlitchPulse(player);
                        sendInfo(source, "  ✓ Glitch pulse");
                    });
                    
                    Thread.sleep(500);
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendScreenTear(player);
                        sendInfo(source, "  ✓ Screen tear");
                    });
                    
                    Thread.sleep(500);
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendSilence(player, true);
                        sendInfo(source, "  ✓ Silence ON");
                    });
                    
                    Thread.sleep(1000);
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendSilence(player, false);
                        sendInfo(source, "  ✓ Silence OFF");
                    });
                    
                    Thread.sleep(500);
                    player.method_5682().execute(() -> {
                        HollowedNetworking.sendVignette(player, 0f);
                        HollowedNetworking.sendGlitchIntensity(player, 0f);
                        sendSuccess(source, "Quick test complete!");
                    });
                    
                } catch (Exception ignored) {}
            }).start();
            
        } catch (Exception e) {
            sendError(source, "Test failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Runs ten numbered test stages plus a silence-off step and a cleanup step. Unlike quickTest,
     * the outer thread does not sleep: it adds up an absolute offset in delay and passes each step
     * to scheduleTest, so all twelve timers count from about the same start. The offsets are 1, 3,
     * 5, 6.5, 7.5, 10.5, 12.5, 14.5, 16.5, 18.5, 21.5 and 26.5 seconds, so the run ends near 26.5
     * seconds.
     */
    private static int fullTest(class_2168 source) {
        sendInfo(source, "§6Starting FULL system test...");
        sendInfo(source, "§cThis will take about 30 seconds and trigger many effects!");
        
        try {
            class_3222 player = source.method_44023();
            
            new Thread(() -> {
                try {
                    // Each offset is the running sum, so changing one increment shifts every later
                    // step by the same amount.
                    int delay = 0;
                    
                    delay += 1000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[1/10] Testing visuals...");
                        HollowedNetworking.sendVignette(player, 0.6f);
                        HollowedNetworking.sendGlitchIntensity(player, 0.4f);
                    });
                    
                    delay += 2000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[2/10] Testing screen effects...");
                        HollowedNetworking.sendScreenTear(player);
                        HollowedNetworking.sendGlitchPulse(player);
                    });
                    
                    delay += 2000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[3/10] Testing silence...");
                        HollowedNetworking.sendSilence(player, true);
                    });
                    
                    // This 1500 ms step prints no header; it only ends the silence started at 5 s,
                    // which gives 1.5 seconds of silence before the stare stage at 7.5 s.
                    delay += 1500;
                    scheduleTest(player, delay, () -> {
                        HollowedNetworking.sendSilence(player, false);
                    });
                    
                    delay += 1000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[4/10] Testing stare...");
                        Hollowed.getStareController().forceTrigger(player);
                    });
                    
                    delay += 3000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[5/10] Testing footsteps...");
                        Hollowed.getFakeFootsteps().forceTrigger(player);
                    });
                    
                    delay += 2000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[6/10] Testing ghost chat...");
                        Hollowed.getGhostChat().forceTrigger(player);
                    });
                    
                    delay += 2000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[7/10] Testing fake damage...");
                        Hollowed.getFakeDamage().forceTrigger(player);
                    });
                    
                    delay += 2000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[8/10] Testing wrong sounds...");
                        Hollowed.getWrongSound().forceTrigger(player);
                    });
                    
                    delay += 2000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[9/10] Testing watcher...");
                        WatcherEntity.spawnNear(player, false);
                    });
                    
                    delay += 3000;
                    scheduleTest(player, delay, () -> {
                        sendInfo(source, "§e[10/10] Testing distance tracker...");
                        Hollowed.getDistanceTracker().forceTrigger(player);
                    });
                    
                    // The cleanup at 26.5 s resets vignette, glitch intensity and silence,
                    // covering the values set in stages 1 to 3, then prints the completion lines.
                    delay += 5000;
                    scheduleTest(player, delay, () -> {
                        HollowedNetworking.sendVignette(player, 0f);
                        HollowedNetworking.sendGlitchIntensity(player, 0f);
                        HollowedNetworking.sendSilence(player, false);
                        sendSuccess(source, "§a§lFull test complete!");
                        sendInfo(source, "All systems operational.");
                    });
                    
                } catch (Exception e) {
                    // This catch sees only failures while the steps are being scheduled; each step
                    // runs later on its own thread and then on the server.
                    sendError(source, "Test failed: " + e.getMessage());
                }
            }).start();
            
        } catch (Exception e) {
            sendError(source, "Test failed: " + e.getMessage());
        }
        return 1;
    }
    
    /**
     * Starts one thread per call, sleeps delayMs measured from this call, then queues the task on
     * the player's server. The task is queued only if the boolean check on the player passes and
     * the server reference is non-null; otherwise the step is dropped without any reply.
     * Exceptions during the sleep or the queuing are swallowed.
     */
    private static void scheduleTest(class_3222 player, int delayMs, Runnable task) {
        new Thread(() -> {
            try {
                Thread.sleep(delayMs);
                if (player.method_5805() && player.method_5682() != null) {
                    player.method_5682().execute(task);
                }
            } catch (Exception ignored) {}
        }).start();
    }
}
