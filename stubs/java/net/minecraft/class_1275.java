// Stand-in for Minecraft's class_1275 (Nameable): not Minecraft's code.
package net.minecraft;

public interface class_1275 {
    class_2561 method_5477();

    boolean method_16914();
}
