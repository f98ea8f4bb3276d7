// Stand-in for Minecraft's class_4071 (Overlay): not Minecraft's code.
package net.minecraft;

public abstract class class_4071 implements class_4068 {
}
