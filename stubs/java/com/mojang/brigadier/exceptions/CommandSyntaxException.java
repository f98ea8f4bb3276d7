// Stand-in for brigadier's CommandSyntaxException: not brigadier's code.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT = 10;
    private final String input;
    private final int cursor;

    /** An error at the reader's cursor, shown with the text typed up to it. */
    public CommandSyntaxException(String message, StringReader reader) {
        super(message);
        this.input = reader.getString();
        this.cursor = reader.getCursor();
    }

    @Override
    public String getMessage() {
        String context = input.substring(Math.max(0, cursor - CONTEXT), cursor);
        return super.getMessage() + " at position " + cursor + ": "
            + (cursor > CONTEXT ? "..." : "") + context + "<--[HERE]";
    }
}
