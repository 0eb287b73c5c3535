package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;

/** Stand-in for Brigadier's LiteralArgumentBuilder: a fixed word. */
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
    public Object parse(StringReader reader) {
        // Skips the word even on a mismatch; Brigadier's literal node restores the cursor.
        return literal.equals(reader.readUnquotedString()) ? literal : null;
    }

    @Override
    public String name() {
        return literal;
    }
}
