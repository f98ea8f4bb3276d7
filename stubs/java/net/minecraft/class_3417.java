// Stand-in for Minecraft's class_3417 (SoundEvents): not Minecraft's code. Only the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_15115 = of("entity.player.hurt");
    public static final class_3414 field_14921 = of("block.stone.step");
    public static final class_3414 field_14967 = of("entity.enderman.stare");
    public static final class_3414 field_14566 = of("entity.ghast.ambient");
    public static final class_3414 field_14812 = of("entity.vex.ambient");
    public static final class_3414 field_14813 = of("entity.phantom.ambient");
    public static final class_3414 field_14802 = of("block.portal.ambient");
    public static final class_3414 field_15203 = of("entity.elder_guardian.curse");
    public static final class_3414 field_15163 = of("entity.wither.ambient");
    // host.md leaves these two unidentified (1.19-era sounds); the stand-in gives them two distinct
    // deep-dark ids.
    public static final class_3414 field_38060 = of("entity.warden.heartbeat");
    public static final class_3414 field_38068 = of("block.sculk_shrieker.shriek");
    public static final class_6880.class_6883<class_3414> field_14564 = new class_6880.class_6883<>(of("ambient.cave"));

    private class_3417() {
    }

    private static class_3414 of(String path) {
        return class_3414.method_47908(new class_2960("minecraft", path));
    }
}
