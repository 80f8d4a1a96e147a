// Stand-in for Mojang's Brigadier: LiteralArgumentBuilder, a node matching one literal word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public String parse(String input, CommandContext<S> context) {
        if (input.equals(literal)) return "";
        return input.startsWith(literal + " ") ? input.substring(literal.length() + 1) : null;
    }
}
