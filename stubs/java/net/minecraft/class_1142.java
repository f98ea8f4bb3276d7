// Stand-in for Minecraft's class_1142 (MusicTracker): not Minecraft's code.
package net.minecraft;

import standin.Console;

public class class_1142 {
    private boolean playing;

    /** Host: starts the menu music. */
    public void playMenuMusic() {
        if (!playing) {
            playing = true;
            Console.print("music", "menu");
        }
    }

    /** Host: whether music is playing. */
    public boolean isPlaying() {
        return playing;
    }

    /** stop */
    public void method_4859() {
        if (playing) {
            playing = false;
            Console.print("music", "stopped");
        }
    }
}
