// Stand-in for Minecraft's class_630 (ModelPart): not Minecraft's code.
package net.minecraft;

public class class_630 {
}
