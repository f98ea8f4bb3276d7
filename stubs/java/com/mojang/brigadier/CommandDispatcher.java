// Stand-in for brigadier's CommandDispatcher: not brigadier's code. Holds the command tree and runs typed lines against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    /**
     * Brigadier's built-in message is "Unknown command"; this stub puts Minecraft's chat wording
     * in the exception instead.
     */
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private static final String INCORRECT = "Incorrect argument for command";

    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs one typed line, without its leading '/'. Words are separated by single spaces. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                // Trailing text such as "0.3x" gives INCORRECT here, where brigadier reports a
                // missing whitespace separator.
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException(INCORRECT, reader);
                }
                reader.skip();
                if (node.getChildren().isEmpty()) {
                    throw new CommandSyntaxException(INCORRECT, reader);
                }
            }
            node = next(node, reader, source, arguments);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN, reader);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The child that takes the word at the cursor: literals first, then arguments; a child the source may not use is skipped. */
    private CommandNode<S> next(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String input = reader.getString();
        for (CommandNode<S> child : node.getChildren()) {
            int end = start + child.getName().length();
            if (child.getType() == null && child.canUse(source) && input.startsWith(child.getName(), start)
                    && (end == input.length() || input.charAt(end) == ' ')) {
                reader.setCursor(end);
                return child;
            }
        }
        CommandSyntaxException error = null;
        // Brigadier tries every usable argument child and keeps the best parse; this stub takes
        // the first child that parses.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() != null && child.canUse(source)) {
                reader.setCursor(start);
                try {
                    arguments.put(child.getName(), child.getType().parse(reader));
                    return child;
                } catch (CommandSyntaxException e) {
                    error = error == null ? e : error;
                }
            }
        }
        reader.setCursor(start);
        throw error != null ? error : new CommandSyntaxException(UNKNOWN, reader);
    }
}
