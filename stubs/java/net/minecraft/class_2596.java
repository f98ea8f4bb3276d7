// Stand-in for Minecraft's class_2596 (Packet): not Minecraft's code. A marker for what a network handler sends.
package net.minecraft;

public interface class_2596<T> {
}
