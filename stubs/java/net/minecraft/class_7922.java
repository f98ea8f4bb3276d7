// Stand-in for Minecraft's class_7922 (DefaultedRegistry): not Minecraft's code.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
}
