// Stand-in for brigadier's LiteralCommandNode: not brigadier's code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        // A null type marks a literal here, whereas brigadier keeps argument types on a separate
        // node class.
        super(literal, null, requirement, command);
    }
}
