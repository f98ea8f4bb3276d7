// Stand-in for Minecraft's class_7157 (CommandRegistryAccess): not Minecraft's code. Only passed through.
package net.minecraft;

public class class_7157 {
}
