// Stand-in for Fabric API's ServerPlayNetworking: not Fabric's code. Packets go to and from the client
// of the same process: the one player connected through connect.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    @Nullable
    private static class_3222 connected;

    private ServerPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void connect(@Nullable class_3222 player) {
        connected = player;
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        if (player == connected && !player.method_14239()) {
            ClientPlayNetworking.receive(channel, buf);
        }
    }

    /** A packet from the client: its handler reads it at once. */
    public static void receive(class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        if (handler != null && connected != null) {
            MinecraftServer server = connected.method_5682();
            handler.receive(server, connected, connected.field_13987, buf, new PacketSender() {
            });
        }
    }

    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
