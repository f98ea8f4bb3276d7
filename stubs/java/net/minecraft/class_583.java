// Stand-in for Minecraft's class_583 (EntityModel): not Minecraft's code.
package net.minecraft;

public class class_583<T extends class_1297> {
}
