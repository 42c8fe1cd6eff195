// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType("Unknown or incomplete command");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType("Incorrect argument for command");
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType("Expected whitespace to end one argument, but found trailing data");

    private final RootCommandNode<S> root = new RootCommandNode<>();

    // How far parsing got: the last node matched, the reader after it, the arguments so far, and why it stopped.
    private record Parse<S>(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, CommandSyntaxException error) {}

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parse.reader().canRead()) {
            // Any recorded child error is thrown here; Brigadier throws a child's parse error only
            // when exactly one was recorded, and otherwise reports an unknown command or an
            // unknown argument.
            if (parse.error() != null) throw parse.error();
            throw (parse.node() == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(parse.reader());
        }
        Command<S> command = parse.node().getCommand();
        if (command == null) throw UNKNOWN_COMMAND.createWithContext(parse.reader());
        // The single command's result is returned as is; Brigadier's execute also follows
        // redirects and forks and reports completion to a result consumer, none of which happens
        // here.
        return command.run(new CommandContext<>(source, input, parse.arguments()));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        Parse<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevantChildren(node, reader, source)) {
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(childReader, childArguments);
                if (childReader.canRead() && childReader.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(childReader);
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
                continue;
            }
            Parse<S> parse;
            if (childReader.canRead(2)) { // a separator plus at least one more character
                childReader.skip();
                parse = parseNodes(child, childReader, source, childArguments);
            } else {
                parse = new Parse<>(child, childReader, childArguments, null);
            }
            if (best == null || score(parse) > score(best)) best = parse;
        }
        return best != null ? best : new Parse<>(node, reader, arguments, error);
    }

    // Prefer a fully parsed line with a command, then any fully parsed line, then whichever got furthest.
    private long score(Parse<S> parse) {
        if (!parse.reader().canRead()) return parse.node().getCommand() != null ? Long.MAX_VALUE : Long.MAX_VALUE - 1;
        return parse.reader().getCursor();
    }

    // A usable literal named exactly like the next word wins; otherwise every usable argument child is tried.
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader, S source) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor());
        CommandNode<S> literal = node.getChild(input.substring(reader.getCursor(), end < 0 ? input.length() : end));
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) return List.of(literal);
        return node.getChildren().stream().filter(c -> c instanceof ArgumentCommandNode && c.canUse(source)).toList();
    }
}
