// Stand-in for Minecraft's class_1282 (DamageSource): not Minecraft's code.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1282 {
    private final String cause;
    @Nullable
    private final class_1297 attacker;

    public class_1282(String cause, @Nullable class_1297 attacker) {
        this.cause = cause;
        this.attacker = attacker;
    }

    @Nullable
    public class_1297 method_5529() {
        return attacker;
    }

    /** "hollow_dev died" or "Zombie was slain by hollow_dev". */
    public class_2561 method_5506(class_1309 killed) {
        String name = killed.method_5477().getString();
        return class_2561.method_43470(attacker == null ? name + " " + cause
                : name + " was slain by " + attacker.method_5477().getString());
    }
}
