// Stand-in for Minecraft's class_5819 (Random): not Minecraft's code. Backed by java.util.Random.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    private class_5819(Random random) {
        this.random = random;
    }

    /** create */
    public static class_5819 method_43047() {
        return new class_5819(new Random());
    }

    /** nextFloat */
    public float method_43057() {
        return random.nextFloat();
    }
}
