package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's MutableComponent: plain text, no styles. */
public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public FormattedCharSequence m_7532_() {
        return new FormattedCharSequence() {
            @Override
            public String toString() {
                return text;
            }
        };
    }

    @Override
    public String toString() {
        // Gives the plain text, unlike the game's MutableComponent, whose toString is a debug
        // form.
        return text;
    }
}
