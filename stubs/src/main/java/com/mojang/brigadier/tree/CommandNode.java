// Stand-in for Brigadier's command tree nodes: a literal word (type null) or a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    // A node registered again under the same name merges into the one already there.
    public CommandNode<S> addChild(CommandNode<S> node) {
        CommandNode<S> old = children.putIfAbsent(node.name, node);
        if (old == null) return node;
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> child : node.children.values()) old.addChild(child);
        return old;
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
