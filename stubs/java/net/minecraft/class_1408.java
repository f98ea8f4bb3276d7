// Stand-in for Minecraft's class_1408 (EntityNavigation): not Minecraft's code.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1408 {
    @Nullable
    private class_243 target;

    public void startMovingTo(double x, double y, double z) {
        target = new class_243(x, y, z);
    }

    public boolean isIdle() {
        return target == null;
    }

    public void method_6340() {
        target = null;
    }

    /** One step of a tenth of a block toward the target, if any. */
    void tick(class_1308 mob) {
        if (target == null) {
            return;
        }
        class_243 to = target.method_1020(mob.method_19538());
        if (to.method_37268() < 0.01) {
            target = null;
            return;
        }
        class_243 step = to.method_1029().method_1021(0.1);
        mob.method_5814(mob.method_23317() + step.field_1352, mob.method_23318(), mob.method_23321() + step.field_1350);
    }
}
