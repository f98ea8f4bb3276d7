// Stand-in for Minecraft's class_3965 (BlockHitResult): not Minecraft's code.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 blockPos;
    private final boolean missed;

    /** Host-side: a ray that hit the block at blockPos or, missed, hit no block; its type is then MISS. */
    public class_3965(class_2338 blockPos, boolean missed) {
        this.blockPos = blockPos;
        this.missed = missed;
    }

    @Override
    public class_239.class_240 method_17783() {
        return missed ? class_239.class_240.field_1333 : class_239.class_240.field_1332;
    }

    /** getBlockPos */
    public class_2338 method_17777() {
        return blockPos;
    }
}
