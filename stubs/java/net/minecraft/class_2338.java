// Stand-in for Minecraft's class_2338 (BlockPos): not Minecraft's code.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** add */
    public class_2338 method_10069(int dx, int dy, int dz) {
        // This always makes a new position, even for a zero offset, where Minecraft's add returns
        // this.
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    /** up */
    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    /** up(n) */
    public class_2338 method_10086(int n) {
        return method_10069(0, n, 0);
    }

    /** down */
    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    /** down(n) */
    public class_2338 method_10087(int n) {
        return method_10069(0, -n, 0);
    }

    /** offset */
    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.offsetX, direction.offsetY, direction.offsetZ);
    }
}
