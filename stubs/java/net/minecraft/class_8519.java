// Stand-in for Minecraft's class_8519 (SplashTextRenderer): not Minecraft's code.
package net.minecraft;

public class class_8519 {
    public final String text;

    public class_8519(String text) {
        this.text = text;
    }
}
