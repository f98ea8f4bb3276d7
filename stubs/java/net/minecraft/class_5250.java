// Stand-in for Minecraft's class_5250 (MutableText): not Minecraft's code. Plain text plus its formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String text;
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String text) {
        this.text = text;
    }

    /** formatted: adds to this text and returns it. */
    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        return this;
    }

    /** formatted(varargs) */
    public class_5250 method_27695(class_124... formats) {
        Collections.addAll(formatting, formats);
        return this;
    }

    /** Host-side: the formatting applied, in order. */
    public List<class_124> getFormatting() {
        return Collections.unmodifiableList(formatting);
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
