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
