// Stand-in for brigadier's RequiredArgumentBuilder: not brigadier's code.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

public class RequiredArgumentBuilder<S, V> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, V>> {
    private final String name;
    private final ArgumentType<V> type;

    private RequiredArgumentBuilder(String name, ArgumentType<V> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, V> RequiredArgumentBuilder<S, V> argument(String name, ArgumentType<V> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, V> getThis() {
        return this;
    }

    @Override
    public CommandNode<S> build() {
        // Builds a plain CommandNode that holds the type, where brigadier builds an
        // ArgumentCommandNode.
        return withChildren(new CommandNode<>(name, type, requirement, command));
    }
}
