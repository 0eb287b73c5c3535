package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's Component: a piece of chat or screen text. Its toString is the text. */
public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** getVisualOrderText */
    FormattedCharSequence m_7532_();
}
