// Stand-in for Minecraft's class_3965 (BlockHitResult): not Minecraft's code.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean insideBlock;
    private final boolean missed;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this(false, pos, side, blockPos, insideBlock);
    }

    private class_3965(boolean missed, class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        super(pos);
        this.missed = missed;
        this.side = side;
        this.blockPos = blockPos;
        this.insideBlock = insideBlock;
    }

    /** Host-side: a ray that hit no block; its type is MISS. */
    public static class_3965 createMissed(class_243 pos, class_2350 side, class_2338 blockPos) {
        return new class_3965(true, pos, side, blockPos, false);
    }

    @Override
    public class_239.class_240 method_17783() {
        return missed ? class_239.class_240.field_1333 : class_239.class_240.field_1332;
    }

    /** getBlockPos */
    public class_2338 method_17777() {
        return blockPos;
    }

    /** Host-side: the face the ray entered. */
    public class_2350 getSide() {
        return side;
    }

    /** Host-side: whether the ray started inside the block. */
    public boolean isInsideBlock() {
        return insideBlock;
    }
}
