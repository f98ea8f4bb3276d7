// Stand-in for Minecraft's class_364 (Element): not Minecraft's code.
package net.minecraft;

public interface class_364 {
}
