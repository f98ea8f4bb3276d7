// Stand-in for Minecraft's class_1735 (Slot): not Minecraft's code.
package net.minecraft;

public class class_1735 {
    public final int field_7873;
    public final int field_7872;
    public int field_7874;

    /** x and y inside the screen's background box. */
    public class_1735(int x, int y) {
        this.field_7873 = x;
        this.field_7872 = y;
    }
}
