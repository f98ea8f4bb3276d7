// Stand-in for Minecraft's class_2244 (BedBlock): not Minecraft's code. Every stand-in bed faces north: its foot is south of its head.
package net.minecraft;

public class class_2244 extends class_2248 {
    public static final class_2746 HEAD = new class_2746("head");

    public class_2244(String id) {
        super(id, HEAD);
    }

    public static class_2350 method_24163(class_2680 state) {
        return state.get(HEAD) ? class_2350.field_11035 : class_2350.field_11043;
    }
}
