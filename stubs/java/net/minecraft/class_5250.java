// Stand-in for Minecraft's class_5250 (MutableText): not Minecraft's code. Plain text plus its formatting.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) {
        this.text = text;
    }

    /** formatted: adds to this text and returns it. */
    public class_5250 method_27692(class_124 format) {
        return this;
    }

    /** formatted(varargs) */
    public class_5250 method_27695(class_124... formats) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
