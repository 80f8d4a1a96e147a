// Stand-in for Mojang's Brigadier: StringArgumentType, here only the greedy string.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/**
 * Lacks Brigadier's word and quoted string types.
 */
public class StringArgumentType implements ArgumentType<String> {
    /** Takes all the rest of the input. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String input) {
        return input;
    }
}
