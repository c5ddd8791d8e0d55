// Stand-in for Brigadier's CommandDispatcher: only what Ananke calls; not the library's code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the command tree, parses a command line over its literal and argument nodes (honouring
 * each node's requirement for the source) and runs the command of the node the input ends on.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** How far a parse got: the last node matched, the cursor after it, the argument values, the error that stopped it. */
    public static final class ParseResults<S> {
        private final CommandNode<S> node;
        private final int cursor;
        private final Map<String, Object> arguments;
        private final CommandSyntaxException error;

        ParseResults(CommandNode<S> node, int cursor, Map<String, Object> arguments, CommandSyntaxException error) {
            this.node = node;
            this.cursor = cursor;
            this.arguments = arguments;
            this.error = error;
        }

        public int getCursor() {
            return cursor;
        }
    }

    /** Adds the command; a top-level literal registered again is merged into the existing node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, input, 0, source, new LinkedHashMap<>());
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> args) {
        if (cursor >= input.length()) {
            return new ParseResults<>(node, cursor, args, null);
        }
        ParseResults<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getRelevantNodes(new StringReader(input, cursor))) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(input, cursor);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                child.parse(reader, childArgs);
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            } catch (RuntimeException e) {
                error = reader.error(e.getMessage() == null ? "Invalid argument" : e.getMessage(), cursor);
                continue;
            }
            if (reader.canRead() && reader.peek() != ' ') {
                error = reader.error("Expected whitespace to end one argument, but found trailing data");
                continue;
            }
            ParseResults<S> result = reader.canRead()
                    ? parseNodes(child, input, reader.getCursor() + 1, source, childArgs)
                    : new ParseResults<>(child, reader.getCursor(), childArgs, null);
            if (result.cursor >= input.length() && result.node.getCommand() != null) {
                return result;
            }
            if (best == null || result.cursor > best.cursor) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(node, cursor, args, error);
    }

    /** Parses and runs the input as the source, returning the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.cursor < input.length()) {
            if (parse.error != null) {
                throw parse.error;
            }
            throw new CommandSyntaxException(parse.node == root ? "Unknown command" : "Incorrect argument for command",
                    input, parse.cursor);
        }
        Command<S> command = parse.node.getCommand();
        if (command == null || parse.node == root) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return command.run(new CommandContext<>(source, input, parse.arguments));
    }
}
