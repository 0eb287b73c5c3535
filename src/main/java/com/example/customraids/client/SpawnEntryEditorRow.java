/*
 * Builds the widgets of one spawn-entry card, either stacked for a narrow layout or in a single
 * row for a wide one. It turns what is typed in the mob field into the best entry of a suggestion
 * list. That match shows as an inline hint while typing and is passed to onApplyEntity on Apply or
 * Enter. The Min, Max and Remove buttons only forward to the callbacks given at creation, so the
 * owning screen holds the entry data and rebuilds cards after changes.
 */
package com.example.customraids.client;

import com.example.customraids.config.DynamicRaidTypeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * One editable spawn-entry card with mob suggestions and inline hints.
 */
public final class SpawnEntryEditorRow {
    // The narrow card's Max buttons end 106 px down, and the next card's label takes the 10 px
    // above that card.
    public static final int ROW_HEIGHT_NARROW = 116;
    /**
     * Wide cards put the field and count buttons in one row with Remove 24 px below, so the card
     * is shorter than the narrow stack.
     */
    public static final int ROW_HEIGHT_WIDE = 48;

    /**
     * Position of this card's entry in the list; the callbacks themselves receive no index.
     */
    private final int index;
    private final Supplier<List<String>> entitySuggestions;
    private final Consumer<String> onApplyEntity;
    private final IntConsumer onAdjustMin;
    private final IntConsumer onAdjustMax;
    private final Runnable onRemove;

    /**
     * Reassigned on every buildWidgets call; it stays null until the first build, which makes
     * commitEntity and updateEntitySuggestion return early.
     */
    private EditBox mobField;
    private Button applyButton;
    private Button removeButton;

    private SpawnEntryEditorRow(int index,
            Supplier<List<String>> entitySuggestions,
            Consumer<String> onApplyEntity,
            IntConsumer onAdjustMin,
            IntConsumer onAdjustMax,
            Runnable onRemove) {
        this.index = index;
        this.entitySuggestions = entitySuggestions;
        this.onApplyEntity = onApplyEntity;
        this.onAdjustMin = onAdjustMin;
        this.onAdjustMax = onAdjustMax;
        this.onRemove = onRemove;
    }

    public static SpawnEntryEditorRow create(int index,
            Supplier<List<String>> entitySuggestions,
            Consumer<String> onApplyEntity,
            IntConsumer onAdjustMin,
            IntConsumer onAdjustMax,
            Runnable onRemove) {
        return new SpawnEntryEditorRow(index, entitySuggestions, onApplyEntity, onAdjustMin, onAdjustMax, onRemove);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the widgets in a fixed order: mob field first, Remove last. The caller adds them to
     * the screen. Calling it again replaces mobField and removeButton, so later commits read the
     * newest field.
     */
    public List<GuiEventListener> buildWidgets(DynamicRaidTypeManager.RaidSpawnEntry entry,
            int x,
            int y,
            int contentWidth,
            boolean narrowLayout,
            Font font) {
        List<GuiEventListener> widgets = new ArrayList<>();
        // In the wide layout the buttons take the last 188 px, from contentWidth-188 to
        // contentWidth-4, and the field is 196 px narrower, leaving an 8 px gap before Apply.
        int fieldWidth = narrowLayout ? contentWidth : contentWidth - 196;

        mobField = new EditBox(font, x, y + (narrowLayout ? 14 : 0), fieldWidth, 20, Component.m_237113_("Mob ID"));
        mobField.m_94199_(128);
        mobField.m_94144_(entry.entityId == null ? "" : entry.entityId);
        // This runs once before the responder is attached, so the hint matches the initial text;
        // mobField was already assigned above, so the null guard lets it through.
        updateEntitySuggestion(mobField.m_94155_());
        mobField.m_94151_(this::updateEntitySuggestion);
        widgets.add(mobField);

        if (narrowLayout) {
            widgets.add(Button.m_253074_(Component.m_237113_("Apply Mob"), b -> commitEntity())
                    .m_252987_(x, y + 38, contentWidth, 20)
                    .m_253136_());

            // Two buttons per row with an 8 px gap between them; for contentWidth 200, half is 96
            // and the second button starts 104 px in.
            int half = (contentWidth - 8) / 2;
            widgets.add(Button.m_253074_(Component.m_237113_("Min -"), b -> onAdjustMin.accept(-1))
                    .m_252987_(x, y + 62, half, 20)
                    .m_253136_());
            widgets.add(Button.m_253074_(Component.m_237113_("Min +"), b -> onAdjustMin.accept(1))
                    .m_252987_(x + half + 8, y + 62, half, 20)
                    .m_253136_());
            widgets.add(Button.m_253074_(Component.m_237113_("Max -"), b -> onAdjustMax.accept(-1))
                    .m_252987_(x, y + 86, half, 20)
                    .m_253136_());
            widgets.add(Button.m_253074_(Component.m_237113_("Max +"), b -> onAdjustMax.accept(1))
                    .m_252987_(x + half + 8, y + 86, half, 20)
                    .m_253136_());

            removeButton = Button.m_253074_(Component.m_237113_("Remove"), b -> onRemove.run())
                    .m_252987_(x + contentWidth - 72, y, 72, 20)
                    .m_253136_();
        } else {
            // Only the wide layout keeps a reference to the Apply button.
            applyButton = Button.m_253074_(Component.m_237113_("Apply"), b -> commitEntity())
                    .m_252987_(x + contentWidth - 188, y, 56, 20)
                    .m_253136_();
            widgets.add(applyButton);

            widgets.add(Button.m_253074_(Component.m_237113_("Min -"), b -> onAdjustMin.accept(-1))
                    .m_252987_(x + contentWidth - 128, y, 28, 20)
                    .m_253136_());
            widgets.add(Button.m_253074_(Component.m_237113_("Min +"), b -> onAdjustMin.accept(1))
                    .m_252987_(x + contentWidth - 96, y, 28, 20)
                    .m_253136_());
            widgets.add(Button.m_253074_(Component.m_237113_("Max -"), b -> onAdjustMax.accept(-1))
                    .m_252987_(x + contentWidth - 64, y, 28, 20)
                    .m_253136_());
            widgets.add(Button.m_253074_(Component.m_237113_("Max +"), b -> onAdjustMax.accept(1))
                    .m_252987_(x + contentWidth - 32, y, 28, 20)
                    .m_253136_());

            removeButton = Button.m_253074_(Component.m_237113_("Remove"), b -> onRemove.run())
                    .m_252987_(x + contentWidth - 188, y + 24, 56, 20)
                    .m_253136_();
        }

        widgets.add(removeButton);
        return widgets;
    }

    public boolean isMobFieldFocused() {
        return mobField != null && mobField.m_93696_();
    }

    public void commitEntityOnEnter() {
        commitEntity();
    }

    /**
     * Text with no match does nothing, so the entry keeps its previous mob. Empty text matches the
     * first suggestion.
     */
    private void commitEntity() {
        if (mobField == null) {
            return;
        }
        String best = findBestMatch(entitySuggestions.get(), mobField.m_94155_());
        if (best.isEmpty()) {
            return;
        }
        onApplyEntity.accept(best);
    }

    /**
     * The hint is the untyped rest of the match when the match begins with the typed text,
     * ignoring case. Example: typing "minecraft:zo" with best match "minecraft:zombie" gives the
     * hint "mbie". A match found only by a substring test is shown as " -> " plus the full id
     * instead.
     */
    private void updateEntitySuggestion(String query) {
        if (mobField == null) {
            return;
        }
        String best = findBestMatch(entitySuggestions.get(), query);
        if (best.isEmpty()) {
            mobField.m_94167_("");
            return;
        }

        String typed = query == null ? "" : query;
        if (best.regionMatches(true, 0, typed, 0, Math.min(best.length(), typed.length()))) {
            mobField.m_94167_(best.substring(Math.min(typed.length(), best.length())));
        } else {
            mobField.m_94167_(" -> " + best);
        }
    }

    /**
     * A case-insensitive prefix match takes priority over a substring match, and list order breaks
     * ties. Example: with [minecraft:zombie, minecraft:husk], the query "Mine" gives
     * minecraft:zombie and "husk" gives minecraft:husk through the second loop. The empty string
     * means nothing matched, or that the list was empty.
     */
    private static String findBestMatch(List<String> values, String query) {
        if (values.isEmpty()) {
            return "";
        }
        String normalized = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        // Blank or whitespace-only input selects the first suggestion.
        if (normalized.isEmpty()) {
            return values.get(0);
        }
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(normalized)) {
                return value;
            }
        }
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).contains(normalized)) {
                return value;
            }
        }
        return "";
    }
}
