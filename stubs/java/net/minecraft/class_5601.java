// Stand-in for Minecraft's class_5601 (EntityModelLayer): not Minecraft's code.
package net.minecraft;

public class class_5601 {
}
