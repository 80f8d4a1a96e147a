// Stand-in for Mojang's Brigadier: CommandDispatcher, which holds the command tree and runs input against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Walks the tree word by word, past nodes the source may not use, and runs the command of the node the input ends on. */
    public int execute(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        String rest = input;
        do {
            ArgumentBuilder<S, ?> match = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) continue;
                String left = child.parse(rest, context);
                if (left != null) {
                    match = child;
                    rest = left;
                    break;
                }
            }
            if (match == null) {
                // Throws IllegalArgumentException here; Brigadier throws its checked
                // CommandSyntaxException.
                throw new IllegalArgumentException("Unknown or incomplete command: " + input);
            }
            node = match;
            children = node.getArguments();
        } while (!rest.isEmpty());
        if (node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }
}
