// Stand-in for Minecraft's class_1293 (StatusEffectInstance): not Minecraft's code.
package net.minecraft;

public class class_1293 {
    private final class_1291 type;
    private final int duration;
    private final int amplifier;

    /**
     * ambient and showParticles are dropped here, though Minecraft's instance keeps both.
     */
    public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    @Override
    public String toString() {
        return type + " amplifier " + amplifier + " for " + duration + " ticks";
    }
}
