// Stand-in for Minecraft's class_1355 (GoalSelector): not Minecraft's code. A field type only.
package net.minecraft;

public class class_1355 {
}
