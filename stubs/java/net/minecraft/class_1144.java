// Stand-in for Minecraft's class_1144 (SoundManager): not Minecraft's code.
package net.minecraft;

import java.util.Locale;
import standin.Console;

public class class_1144 {
    /** play: the player hears it. */
    public void method_4873(class_1113 sound) {
        Console.print("sound", String.format(Locale.ROOT, "%s at %.1f, %.1f, %.1f", sound.id, sound.x, sound.y, sound.z));
    }
}
