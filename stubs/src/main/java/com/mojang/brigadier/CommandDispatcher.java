// Stand-in for Brigadier's CommandDispatcher: the command tree, parsing and running a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    // How far a line was parsed: the last node reached, its arguments, and its children's errors.
    private record Parse<S>(CommandNode<S> node, Map<String, Object> args, int cursor,
                            List<CommandSyntaxException> errors) {
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new HashMap<>());
        if (parse.cursor < input.length()) {
            // An unknown first word is always reported as an unknown command.
            if (parse.errors.size() == 1 && parse.node != root) throw parse.errors.get(0);
            throw new CommandSyntaxException(parse.node == root ? UNKNOWN : "Incorrect argument for command",
                    input, parse.cursor);
        }
        if (parse.node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN, input, parse.cursor);
        return parse.node.getCommand().run(new CommandContext<>(source, parse.args));
    }

    // Follows the first usable child that reads its text at the cursor; no two children of the
    // mod's tree read the same text.
    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ')
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (!reader.canRead()) return new Parse<>(child, childArgs, reader.getCursor(), List.of());
            reader.skip();
            return parse(child, reader, source, childArgs);
        }
        return new Parse<>(node, args, start, errors);
    }
}
