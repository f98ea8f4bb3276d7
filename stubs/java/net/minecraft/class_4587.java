// Stand-in for Minecraft's class_4587 (MatrixStack): not Minecraft's code.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of translate-and-scale entries: {tx, ty, tz, sx, sy, sz}. */
public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {0, 0, 0, 1, 1, 1});
    }

    /** push */
    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    /** pop */
    public void method_22909() {
        if (stack.size() == 1) {
            throw new IllegalStateException("pop without push");
        }
        stack.pop();
    }

    /** translate, in the current scale */
    public void method_46416(float x, float y, float z) {
        float[] m = stack.peek();
        m[0] += x * m[3];
        m[1] += y * m[4];
        m[2] += z * m[5];
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        float[] m = stack.peek();
        m[3] *= x;
        m[4] *= y;
        m[5] *= z;
    }

    /** Host: where x lands in the frame. */
    public float applyX(float x) {
        float[] m = stack.peek();
        return m[0] + x * m[3];
    }

    /** Host: where y lands in the frame. */
    public float applyY(float y) {
        float[] m = stack.peek();
        return m[1] + y * m[4];
    }
}
