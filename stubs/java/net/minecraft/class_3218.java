// Stand-in for Minecraft's class_3218 (ServerWorld): not Minecraft's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/**
 * Setting the time of day also prints it, unlike Minecraft.
 */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void method_29199(long timeOfDay) {
        setTimeOfDay(timeOfDay);
        standin.Console.print("time", "time of day set to " + timeOfDay);
    }
}
