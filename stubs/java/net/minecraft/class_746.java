// Stand-in for Minecraft's class_746 (ClientPlayerEntity): not Minecraft's code. The host copies the server player's place into it; its view
// turns only as the player looks or a position-and-look packet turns it.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(class_1937 world, String name) {
        super(world, name);
    }

    /** Host: the view turns to yaw and pitch; a turn the player sees is printed. */
    public void turn(float yaw, float pitch) {
        if (yaw != method_36454() || pitch != method_36455()) {
            standin.Console.print("look", String.format("%.1f, %.1f", yaw, pitch));
        }
        method_36456(yaw);
        method_36457(pitch);
    }
}
