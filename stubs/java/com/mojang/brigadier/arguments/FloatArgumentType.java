// Stand-in for brigadier's FloatArgumentType: not brigadier's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float min;
    private final float max;

    private FloatArgumentType(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '.' || reader.peek() == '-')) {
            reader.skip();
        }
        float value;
        try {
            value = Float.parseFloat(reader.getString().substring(start, reader.getCursor()));
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected float", reader);
        }
        if (value < min || value > max) {
            reader.setCursor(start);
            throw new CommandSyntaxException(value < min
                ? "Float must not be less than " + min + ", found " + value
                : "Float must not be more than " + max + ", found " + value, reader);
        }
        return value;
    }
}
