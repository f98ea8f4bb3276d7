// Stand-in for Minecraft's class_634 (ClientPlayNetworkHandler): not Minecraft's code.
package net.minecraft;

public class class_634 {
}
