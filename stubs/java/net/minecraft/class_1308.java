// Stand-in for Minecraft's class_1308 (MobEntity): not Minecraft's code.
package net.minecraft;

public class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    protected final class_1355 field_6185 = new class_1355();
    private final class_1408 navigation = new class_1408();
    private boolean aiDisabled;
    /** Host-side: set by the goals of the host's own mobs (look around, wander). */
    protected boolean wanders;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        method_5959();
    }

    public static class_5132.class_5133 method_26828() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.25);
    }

    protected void method_5959() {
    }

    public class_1408 method_5942() {
        return navigation;
    }

    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    public boolean method_5987() {
        return aiDisabled;
    }

    /** The stand-in's whole AI: an idle mob with goals looks around a little each tick and walks its path. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!aiDisabled && wanders) {
            method_36456(method_36454() + 3.0f);
            method_5847(method_36454());
            if (navigation.isIdle() && method_37908().method_8510() % 80 == 0) {
                class_243 look = method_5720();
                navigation.startMovingTo(method_23317() + look.field_1352 * 2, method_23318(),
                        method_23321() + look.field_1350 * 2);
            }
            navigation.tick(this);
        }
    }

    public void method_5951(class_1297 target, float maxYawChange, float maxPitchChange) {
        double dx = target.method_23317() - method_23317();
        double dz = target.method_23321() - method_23321();
        // Turns straight to face the target in one call and leaves the pitch unchanged; Minecraft
        // limits each turn by maxYawChange and maxPitchChange and also sets the pitch.
        method_36456((float) (class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90.0f);
    }

    public boolean method_5931(class_1657 player) {
        return true;
    }

    protected class_3414 method_5994() {
        return null;
    }
}
