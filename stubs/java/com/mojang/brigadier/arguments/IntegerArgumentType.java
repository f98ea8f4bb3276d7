// Stand-in for brigadier's IntegerArgumentType: not brigadier's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Unlike brigadier, which also reads dots and rejects 1.5 as an invalid integer, this
        // stops at the dot and returns 1, leaving the cursor on the dot.
        while (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '-')) {
            reader.skip();
        }
        int value;
        try {
            value = Integer.parseInt(reader.getString().substring(start, reader.getCursor()));
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected integer", reader);
        }
        if (value < min || value > max) {
            reader.setCursor(start);
            throw new CommandSyntaxException(value < min
                ? "Integer must not be less than " + min + ", found " + value
                : "Integer must not be more than " + max + ", found " + value, reader);
        }
        return value;
    }
}
