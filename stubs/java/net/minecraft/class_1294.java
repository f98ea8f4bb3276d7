// Stand-in for Minecraft's class_1294 (StatusEffects): not Minecraft's code. Only the effects the mod applies.
package net.minecraft;

public final class class_1294 {
    public static final class_1291 field_5919 = of("blindness");
    public static final class_1291 field_38092 = of("darkness");
    public static final class_1291 field_5909 = of("slowness");
    public static final class_1291 field_5916 = of("nausea");

    private class_1294() {
    }

    private static class_1291 of(String path) {
        return new class_1291(new class_2960("minecraft", path));
    }
}
