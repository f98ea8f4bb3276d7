/*
 * Keeps haunting state at two levels: a global properties file in the game directory that every
 * world shares, and a marker file inside the current world's save. initialize loads the global
 * values. onServerStart records the world name and whether its marker exists. markAsHaunted
 * updates both levels and rewrites the global file, and checkHauntedStatus gives a player a
 * starting hollowing bonus in a marked world. The world fields are valid only after onServerStart,
 * and the global ones only after initialize.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class PersistentHaunting {
    
    /**
     * Resolved once when the class loads, and shared by every world and save run from this game
     * directory.
     */
    private static final Path GLOBAL_HAUNT_FILE = FabricLoader.getInstance().getGameDir().resolve(".hollowed_memory");
    
    private boolean globalHaunted = false;
    private long firstHauntTime = 0;
    /**
     * The highest recorded hollowing times ten, truncated; it only ever rises, through
     * markAsHaunted.
     */
    private int globalHauntLevel = 0;
    
    private boolean currentWorldHaunted = false;
    private String currentWorldName = null;
    
    public void initialize() {
        loadGlobalHauntData();
    }
    
    private void loadGlobalHauntData() {
        try {
            // A missing file leaves the defaults. Values are parsed one at a time, so an
            // unparsable entry stops loading and leaves the earlier values set, and the exception
            // is swallowed.
            if (Files.exists(GLOBAL_HAUNT_FILE)) {
                Properties props = new Properties();
                try (Reader reader = Files.newBufferedReader(GLOBAL_HAUNT_FILE)) {
                    props.load(reader);
                }
                
                globalHaunted = Boolean.parseBoolean(props.getProperty("haunted", "false"));
                firstHauntTime = Long.parseLong(props.getProperty("first_haunt", "0"));
                globalHauntLevel = Integer.parseInt(props.getProperty("level", "0"));
            }
        } catch (Exception e) {}
    }
    
    public void saveHauntData() {
        // Rewrites the whole file with all three values each time; write errors are swallowed and
        // leave the in-memory state as it is.
        try (Writer writer = Files.newBufferedWriter(GLOBAL_HAUNT_FILE)) {
            Properties props = new Properties();
            props.setProperty("haunted", String.valueOf(globalHaunted));
            props.setProperty("first_haunt", String.valueOf(firstHauntTime));
            props.setProperty("level", String.valueOf(globalHauntLevel));
            props.store(writer, "Hollowed Memory - Do not modify");
        } catch (Exception e) {}
    }
    
    public void onServerStart(MinecraftServer server) {
        currentWorldName = server.method_27728().method_150();
        
        try {
            // Only the marker's existence decides the flag, not its contents; any failure while
            // resolving the path counts as not haunted.
            Path savePath = server.method_27050(class_5218.field_24188);
            Path worldHauntFile = savePath.resolve(".hollowed_haunted");
            currentWorldHaunted = Files.exists(worldHauntFile);
        } catch (Exception e) {
            currentWorldHaunted = false;
        }
    }
    
    public void markAsHaunted(class_3222 player, MinecraftServer server) {
        // The first-haunt timestamp, in wall-clock milliseconds, is set only on the first mark
        // ever and survives later marks.
        if (!globalHaunted) {
            globalHaunted = true;
            firstHauntTime = System.currentTimeMillis();
        }
        
        float hollowing = Hollowed.getHollowingManager().getHollowing(player);
        // Hollowing 0.57 gives level 5; a later, lower hollowing never lowers a recorded level.
        globalHauntLevel = Math.max(globalHauntLevel, (int)(hollowing * 10));
        
        try {
            Path savePath = server.method_27050(class_5218.field_24188);
            Path worldHauntFile = savePath.resolve(".hollowed_haunted");
            
            // The marker is written only once per world, so the level it holds is the one from the
            // first mark.
            if (!Files.exists(worldHauntFile)) {
                Files.writeString(worldHauntFile, "haunted=true\ntime=" + System.currentTimeMillis() + "\nlevel=" + globalHauntLevel + "\n");
                currentWorldHaunted = true;
            }
        } catch (Exception e) {}
        
        saveHauntData();
    }
    
    public void checkHauntedStatus(class_3222 player, MinecraftServer server) {
        if (!currentWorldHaunted) return;
        if (Hollowed.getCollapseManager().isWorldCollapsed(server)) return;
        
        // The bonus is one hundredth per level, capped at 0.1: level 7 adds 0.07, and level 10 or
        // higher adds 0.1.
        float startHollowing = Math.min(0.1f, globalHauntLevel * 0.01f);
        Hollowed.getHollowingManager().addHollowing(player, startHollowing);
        
        if (globalHauntLevel >= 5) {
            // From level 5, a new thread sleeps 5 seconds and then hands the message to the
            // server's executor to send.
            new Thread(() -> {
                try {
                    Thread.sleep(5000);
                    player.method_5682().execute(() -> {
                        player.method_7353(class_2561.method_43470("We remember you.")
                            .method_27695(class_124.field_1063, class_124.field_1056), false);
                    });
                } catch (InterruptedException e) {}
            }).start();
        }
    }
    
    public boolean isWorldHaunted(String worldName) {
        // Returns false before onServerStart, since currentWorldHaunted starts false, and matches
        // only the name captured there.
        return currentWorldHaunted && worldName.equals(currentWorldName);
    }
    
    public boolean isGlobalHaunted() {
        return globalHaunted;
    }
    
    public int getGlobalHauntLevel() {
        return globalHauntLevel;
    }
}
