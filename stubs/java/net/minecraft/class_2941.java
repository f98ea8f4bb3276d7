// Stand-in for Minecraft's class_2941 (TrackedDataHandler): not Minecraft's code. Names a tracked value's type.
package net.minecraft;

public interface class_2941<T> {
}
