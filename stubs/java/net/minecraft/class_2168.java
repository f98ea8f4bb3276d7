// Stand-in for Minecraft's class_2168 (ServerCommandSource): not Minecraft's code.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_2168 {
    private final MinecraftServer server;
    @Nullable
    private final class_3222 player;

    public class_2168(MinecraftServer server, @Nullable class_3222 player) {
        this.server = server;
        this.player = player;
    }

    @Nullable
    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** Feedback goes to the player's chat. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // Ignores broadcastToOps, so unlike Minecraft no operator is sent the feedback.
        standin.Console.print("chat", feedback.get().getString());
    }
}
