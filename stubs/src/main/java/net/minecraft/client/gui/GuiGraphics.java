package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

/**
 * Stand-in for Minecraft's GuiGraphics: nothing is rendered; each string drawn inside the clip is
 * recorded with its position, and so is each tooltip line that lies inside it.
 */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    public final List<String> tooltip = new ArrayList<>();
    private int clipTop = Integer.MIN_VALUE;
    private int clipBottom = Integer.MAX_VALUE;

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        clipTop = y1;
        clipBottom = y2;
    }

    /** disableScissor */
    public void m_280618_() {
        clipTop = Integer.MIN_VALUE;
        clipBottom = Integer.MAX_VALUE;
    }

    /** drawString: a line 9 pixels high, kept when any of it lies inside the clip. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (insideClip(y)) {
            drawn.add(String.format("y=%4d x=%4d  %s", y, x, text));
        }
        return x + font.m_92895_(text);
    }

    /** renderTooltip: lines 10 pixels apart from 12 above the mouse; the clip cuts them as it cuts strings. */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        int lineY = y - 12;
        for (FormattedCharSequence line : lines) {
            if (insideClip(lineY)) {
                tooltip.add(line.toString());
            }
            lineY += 10;
        }
    }

    private boolean insideClip(int y) {
        return y + 9 > clipTop && y < clipBottom;
    }
}
