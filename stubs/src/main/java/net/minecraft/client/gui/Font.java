package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font: every character is 6 pixels wide. */
public class Font {
    /** width */
    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
