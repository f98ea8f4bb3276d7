// Stand-in for brigadier's ArgumentType: not brigadier's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads one value from the cursor on; leaves the cursor just after it. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
