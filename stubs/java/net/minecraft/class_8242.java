// Stand-in for Minecraft's class_8242 (SignText): not Minecraft's code. Four immutable lines.
package net.minecraft;

public final class class_8242 {
    private final class_2561[] messages;

    public class_8242(class_2561 line0, class_2561 line1, class_2561 line2, class_2561 line3) {
        this.messages = new class_2561[] {line0, line1, line2, line3};
    }

    /** getMessage: lines 0-3; the stand-in keeps no filtered copy, so both views are the same. */
    public class_2561 method_49859(int line, boolean filtered) {
        return messages[line];
    }

    /** withMessage: a new copy with one line replaced. */
    public class_8242 method_49857(int line, class_2561 message) {
        class_2561[] copy = messages.clone();
        copy[line] = message;
        return new class_8242(copy[0], copy[1], copy[2], copy[3]);
    }
}
