// Stand-in for Minecraft's class_3244 (ServerPlayNetworkHandler): not Minecraft's code. Prints what each packet shows the player.
package net.minecraft;

public class class_3244 implements class_5629 {
    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    @Override
    public class_3222 method_32311() {
        return player;
    }

    /** requestTeleport: the player is put there on the server, and the position-and-look packet turns the client's view. */
    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        player.method_5814(x, y, z);
        player.method_36456(yaw);
        player.method_36457(pitch);
        class_310.method_1551().field_1724.turn(yaw, pitch);
    }

    @Override
    public void method_14364(class_2596<?> packet) {
        if (packet instanceof class_5904 title) {
            standin.Console.print("title", title.getTitle().getString());
        } else if (packet instanceof class_5903 subtitle) {
            standin.Console.print("subtitle", subtitle.getSubtitle().getString());
        } else if (packet instanceof class_2661 disconnect) {
            standin.Console.print("disconnect", disconnect.getReason().getString());
            player.disconnect();
        }
    }
}
