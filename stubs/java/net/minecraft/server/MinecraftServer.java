// Stand-in for Minecraft's MinecraftServer: not Minecraft's code. One world, its players and its tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_4093;
import net.minecraft.class_5218;
import net.minecraft.class_5219;

public class MinecraftServer extends class_4093 {
    private final Path worldDir;
    private final String hostName;
    private final class_5219 saveProperties;
    private final class_3324 playerManager = new class_3324();
    private final class_3218 overworld = new class_3218(this);
    private final class_2170 commandManager = new class_2170();

    public MinecraftServer(Path worldDir, String levelName, String hostName) {
        this.worldDir = worldDir;
        this.hostName = hostName;
        this.saveProperties = new class_5219(levelName);
    }

    /** The world ticks its entities, the tasks handed in run, then END_SERVER_TICK fires. */
    public void tick() {
        overworld.tick();
        runTasks();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** The server of a single-player game is hosted by the player who opened the world; others join as guests. */
    public boolean method_19466(GameProfile profile) {
        return profile.getName().equalsIgnoreCase(hostName);
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public Iterable<class_3218> method_3738() {
        return List.of(overworld);
    }

    public class_5219 method_27728() {
        return saveProperties;
    }

    public Path method_27050(class_5218 savePath) {
        return worldDir.resolve(savePath.getRelativePath()).normalize();
    }

    public class_2170 getCommandManager() {
        return commandManager;
    }
}
