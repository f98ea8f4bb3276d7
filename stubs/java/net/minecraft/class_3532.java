// Stand-in for Minecraft's class_3532 (MathHelper): not Minecraft's code.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** atan2 */
    public static double method_15349(double y, double x) {
        return Math.atan2(y, x);
    }

    /** lerp(float) */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp(int): rounded down. */
    public static int method_48781(float delta, int start, int end) {
        return start + (int) Math.floor(delta * (end - start));
    }
}
