// Stand-in for Minecraft's class_1297 (Entity): not Minecraft's code.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_1297 implements class_1275, class_5568 {
    public boolean field_5960;
    public float field_5982;
    public float field_6004;
    protected final class_2945 field_6011;
    public boolean field_6037;

    private final class_1299<?> type;
    private class_1937 world;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean removed;
    private boolean noGravity;
    private boolean silent;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.field_6011 = new class_2945(this);
        this.method_5693();
    }

    protected void method_5693() {
    }

    /**
     * Does nothing here, where Minecraft's base tick runs baseTick.
     */
    public void method_5773() {
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    @Nullable
    public MinecraftServer method_5682() {
        return world instanceof class_3218 serverWorld ? serverWorld.getServer() : null;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float getEyeHeight() {
        return type.getDimensions().height * 0.85f;
    }

    public double method_23320() {
        return y + getEyeHeight();
    }

    public class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    /** The unit look vector from yaw and pitch in degrees. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5636(float bodyYaw) {
    }

    public void method_5847(float headYaw) {
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        this.velocity = new class_243(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_20620(double x, double y, double z) {
        method_5814(x, y, z);
    }

    public float method_5739(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Steps along the look vector from the eyes to the first block that is not air. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_33571();
        class_243 look = method_5720();
        for (double d = 0; d <= maxDistance; d += 0.1) {
            class_243 at = new class_243(eye.field_1352 + look.field_1352 * d, eye.field_1351 + look.field_1351 * d,
                    eye.field_1350 + look.field_1350 * d);
            class_2338 pos = new class_2338((int) Math.floor(at.field_1352), (int) Math.floor(at.field_1351),
                    (int) Math.floor(at.field_1350));
            class_2680 state = world.method_8320(pos);
            if (!state.method_26215() && (includeFluids || !state.isFluid())) {
                return new class_3965(pos, false);
            }
        }
        return new class_3965(method_24515(), true);
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void method_31472() {
        if (!removed) {
            removed = true;
            standin.Console.print("entity-", class_7923.field_41177.getId(type) + " at " + method_24515().method_23854());
        }
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
    }

    /**
     * This is always the entity type's name, and method_16914 below always says there is no custom
     * name. Minecraft uses and reports a custom name when one is set.
     */
    public class_2561 method_5477() {
        return class_2561.method_43470(type.getName());
    }

    public boolean method_16914() {
        return false;
    }

    public boolean method_5756(class_1657 player) {
        return false;
    }

    public boolean method_5810() {
        return true;
    }

    public boolean method_5863() {
        return true;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return true;
    }

    protected void method_5712(class_2338 pos, class_2680 state) {
    }
}
