// Stand-in for Minecraft's class_3222 (ServerPlayerEntity): not Minecraft's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987 = new class_3244(this);
    public final class_3225 field_13974 = new class_3225();
    private final MinecraftServer server;
    private boolean disconnected;
    private boolean dead;
    private final String[] shownSlots = new String[36];

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    /** Each tick the inventory is sent to the client: each slot that changed since is printed. */
    @Override
    public void method_5773() {
        super.method_5773();
        for (int i = 0; i < shownSlots.length; i++) {
            class_1799 stack = method_31548().method_5438(i);
            String shown = stack.method_7960() ? "empty" : stack.toString();
            if (shownSlots[i] != null && !shown.equals(shownSlots[i])) {
                standin.Console.print("slot", i + ": " + shownSlots[i] + " -> " + shown);
            }
            shownSlots[i] = shown;
        }
    }

    /** A player who has died is not alive until it respawns. */
    @Override
    public boolean method_5805() {
        // Death here is only the flag set through setDead, while Minecraft's LivingEntity counts
        // an entity as alive while it is not removed and its health is above zero.
        return !dead && super.method_5805();
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public boolean method_14239() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    public boolean method_7336(class_1934 gameMode) {
        if (field_13974.gameMode == gameMode) {
            return false;
        }
        field_13974.gameMode = gameMode;
        standin.Console.print("gamemode", gameMode.getName());
        return true;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        standin.Console.print(overlay ? "actionbar" : "chat", message.getString());
    }

    @Override
    public void method_18403(class_2338 pos) {
        super.method_18403(pos);
        standin.Console.print("sleep", "in bed at " + pos.method_23854());
    }

    @Override
    public void method_7358(boolean skipSleepTimer, boolean updateSleepingPlayers) {
        super.method_7358(skipSleepTimer, updateSleepingPlayers);
        standin.Console.print("sleep", "woke up");
    }

    @Override
    public void method_20620(double x, double y, double z) {
        super.method_20620(x, y, z);
        standin.Console.print("teleport", String.format("%.1f, %.1f, %.1f", x, y, z));
    }
}
