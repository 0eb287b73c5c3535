package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's EditBox: a one-line text field with a max length, a filter, a grey
 * suggestion and a responder told of every change. The cursor stays at the end of the text.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setSuggestion */
    public void m_94167_(String suggestion) {
        this.suggestion = suggestion;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setValue */
    public void m_94144_(String text) {
        // The cursor always stays at the end and there is no selection, unlike the game's EditBox,
        // which tracks a cursor and highlight that edits act on.
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            onValueChange();
        }
    }

    /** insertText: at the end, cut to the max length, only when the filter takes the result. */
    public void m_94164_(String text) {
        String result = value + text;
        if (result.length() > maxLength) {
            result = result.substring(0, maxLength);
        }
        if (!result.equals(value) && filter.test(result)) {
            value = result;
            onValueChange();
        }
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    /** canConsumeInput */
    public boolean m_94204_() {
        return f_93624_ && m_93696_();
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Only control characters and 127 are refused here, so '§' is accepted, unlike the game,
        // which rejects it as a chat character; there is no editable flag either.
        if (!m_94204_() || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        m_94164_(Character.toString(codePoint));
        return true;
    }

    /** keyPressed: Backspace (259) deletes the last character. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled, unlike the game, which also handles Delete, arrows, Home, End
        // and clipboard keys.
        if (!m_94204_() || keyCode != 259) {
            return false;
        }
        String result = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        if (!result.equals(value) && filter.test(result)) {
            value = result;
            onValueChange();
        }
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No border, cursor or clipping to the width is drawn, unlike the game's EditBox.
        int end = graphics.m_280056_(font, "<" + value + ">", m_252754_() + 4, m_252907_() + 6, 0xE0E0E0, true);
        if (suggestion != null && !suggestion.isEmpty()) {
            graphics.m_280056_(font, "(" + suggestion + ")", end, m_252907_() + 6, 0x808080, true);
        }
    }
}
