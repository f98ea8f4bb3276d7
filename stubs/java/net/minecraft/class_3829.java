// Stand-in for Minecraft's class_3829 (Clearable): not Minecraft's code.
package net.minecraft;

public interface class_3829 {
    void method_5448();
}
