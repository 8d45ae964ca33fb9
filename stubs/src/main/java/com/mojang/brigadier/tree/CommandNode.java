// Stand-in for Brigadier's command tree nodes: a literal word (type null) or a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * Always appends the node, even when a child of that name exists, unlike Brigadier, which
     * merges a same-named child's command and children into the existing node.
     */
    public CommandNode<S> addChild(CommandNode<S> node) {
        children.add(node);
        return node;
    }

    // Reads this node's text at the reader; an argument's value goes into args under its name.
    public void parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (type != null) {
            args.put(name, type.parse(reader));
            return;
        }
        String input = reader.getString();
        int end = start + name.length();
        if (input.startsWith(name, start) && (end == input.length() || input.charAt(end) == ' ')) {
            reader.setCursor(end);
            return;
        }
        throw reader.error("Expected literal " + name);
    }
}
