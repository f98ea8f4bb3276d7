// Stand-in for Minecraft's class_1309 (LivingEntity): not Minecraft's code.
package net.minecraft;

public class class_1309 extends class_1297 {
    public float field_6220;
    public float field_6259;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        method_6007();
    }

    /** Moves by the velocity, which then fades; the stand-in has no physics beyond that. */
    public void method_6007() {
        class_243 v = method_18798();
        if (v.method_37268() > 0 || v.field_1351 != 0) {
            method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
            method_18799(v.method_1021(0.5));
        }
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public boolean method_6092(class_1293 effect) {
        // Only prints the effect and returns true, whereas Minecraft stores the effect and applies
        // it to the entity.
        standin.Console.print("effect", effect.toString());
        return true;
    }

    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_15115;
    }

    protected class_3414 method_6002() {
        return null;
    }
}
