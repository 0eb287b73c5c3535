/*
 * Edits the waves of one raid type, looked up by id through DynamicRaidTypeManager, as a
 * scrollable panel of buttons, text boxes and spawn entry rows. refreshWidgets rebuilds all
 * widgets from the current wave at positions taken from layout. renderPanelLabels calls the same
 * layout, so each label sits over the widget it describes. Button handlers change the shared raid
 * definition, call persistRaid and rebuild, while text box callbacks call persistRaidQuiet, which
 * saves without rebuilding. Saving first copies the text boxes into the wave, then stores the raid
 * and asks the server to reload. The wave index, scroll offset and panel geometry are fields
 * shared by building, drawing and input handling.
 */
package com.example.customraids.client;

import com.example.customraids.config.DynamicRaidTypeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class WaveConfigScreen extends Screen {

    /**
     * Limits on panel size. The panel follows the screen size minus PAGE_PADDING but stays within
     * these bounds, so on a very small screen it can be larger than the screen.
     */
    private static final int MIN_PANEL_WIDTH = 300;
    private static final int MAX_PANEL_WIDTH = 720;
    private static final int MIN_PANEL_HEIGHT = 260;
    private static final int MAX_PANEL_HEIGHT = 500;
    private static final int PAGE_PADDING = 12;
    private static final int LINE_HEIGHT = 14;
    private static final int FIELD_HEIGHT = 20;
    /**
     * Vertical spacing in pixels used by layout. Changing any of these moves both widgets and
     * labels, because both take their positions from the same layout call.
     */
    private static final int AFTER_BUTTON_GAP = LINE_HEIGHT;
    private static final int LABEL_ABOVE_FIELD = 16;
    private static final int BETWEEN_TIMING_ROWS = 22;
    private static final int SECTION_GAP = 36;
    private static final int NAV_ROW_GAP = LINE_HEIGHT + 10;

    /**
     * Vertical positions of one wave page, measured from a given page top. The kill and
     * max-duration positions are -1 when their flags are false. despawnY equals delayY because the
     * toggle sits beside the delay box.
     */
    private record WaveLayout(
            int navY,
            int navRow2Y,
            int waveNameY,
            int advanceY,
            int killPercentLabelY,
            int killPercentY,
            int maxDurationLabelY,
            int maxDurationY,
            int delayLabelY,
            int delayY,
            int despawnY,
            boolean showKillPercent,
            boolean showMaxDuration,
            int entriesY,
            int endMessageY,
            int endCommandsY,
            int saveY) {
    }

    /**
     * Positions stack downward from pageTop. At page top 0 the nav rows are at 72 and 96, the name
     * box at 132 and the advance button at 168, so the first timing row starts at 168 + 20 + 14 =
     * 202. Each optional box that is shown takes 16 + 20 + 22 = 58 pixels: with kill percent only,
     * its label is at 202, its box at 218, and the delay label moves down to 260.
     */
    private WaveLayout layout(int pageTop, DynamicRaidTypeManager.RaidWaveDefinition wave) {
        int navY = pageTop + 72;
        int navRow2Y = navY + NAV_ROW_GAP;
        int waveNameY = navRow2Y + SECTION_GAP;
        int advanceY = waveNameY + SECTION_GAP;
        // The wave's advance mode decides which optional boxes appear, so positions must be
        // recomputed whenever the mode changes.
        boolean showKill = DynamicRaidTypeManager.showsKillPercentField(wave);
        boolean showMax = DynamicRaidTypeManager.showsMaxDurationField(wave);

        // Optional timing fields only take up space when the advance mode uses them
        int cursor = advanceY + FIELD_HEIGHT + AFTER_BUTTON_GAP;
        int killLabelY = -1;
        int killY = -1;
        if (showKill) {
            killLabelY = cursor;
            killY = cursor + LABEL_ABOVE_FIELD;
            cursor = killY + FIELD_HEIGHT + BETWEEN_TIMING_ROWS;
        }

        int maxLabelY = -1;
        int maxY = -1;
        if (showMax) {
            maxLabelY = cursor;
            maxY = cursor + LABEL_ABOVE_FIELD;
            cursor = maxY + FIELD_HEIGHT + BETWEEN_TIMING_ROWS;
        }

        int delayLabelY = cursor;
        int delayY = cursor + LABEL_ABOVE_FIELD;
        int despawnY = delayY;
        cursor = delayY + FIELD_HEIGHT + BETWEEN_TIMING_ROWS;
        // The extra 8 pixels separate the entries section from the timing rows. At page top 0 this
        // gives 268 with neither optional box shown, or 384 with both.
        int entriesY = cursor + 8;

        // A non-empty spawn summary line pushes the rows down by 14 / 2 + 3 = 10 pixels.
        int entriesHeaderExtra = formatWaveSpawnSummary(wave).isEmpty() ? 0 : LINE_HEIGHT / 2 + 3;

        // getEntriesSectionHeight reads the wave through getWave and the row height through
        // narrowLayout, not through the parameter, so narrowLayout must already be set for the
        // current panel. The summary offset is added here and also inside that height.
        int endMessageY = entriesY + getEntriesSectionHeight() + SECTION_GAP - 8 + entriesHeaderExtra;
        // Both end boxes and the save position follow in steps of 20 + 24 = 44 pixels.
        int endCommandsY = endMessageY + FIELD_HEIGHT + NAV_ROW_GAP;
        int saveY = endCommandsY + FIELD_HEIGHT + NAV_ROW_GAP;
        return new WaveLayout(navY, navRow2Y, waveNameY, advanceY, killLabelY, killY, maxLabelY, maxY, delayLabelY,
                delayY, despawnY, showKill, showMax, entriesY, endMessageY, endCommandsY, saveY);
    }

    /**
     * When there is no current wave, a new RaidWaveDefinition is laid out instead, so callers
     * still get positions.
     */
    private WaveLayout layout(int pageTop) {
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        return layout(pageTop, wave != null ? wave : new DynamicRaidTypeManager.RaidWaveDefinition());
    }

    private final Screen parent;
    private final String raidTypeId;
    /**
     * Index into the raid's wave list. It can fall out of range when the list changes, and getWave
     * folds it back with floorMod.
     */
    private int waveIndex;

    /**
     * Rebuilt on each refresh and kept so that key presses can find a focused mob field.
     */
    private final List<SpawnEntryEditorRow> spawnEntryRows = new ArrayList<>();

    /**
     * Text boxes of the current build. They are set to null at the start of each refresh and stay
     * null when their box is not shown, which tells flushWaveFieldsFromUi to keep the wave's
     * stored value.
     */
    private EditBox waveNameField;
    private EditBox killPercentField;
    private EditBox maxDurationField;
    private EditBox interWaveDelayField;
    private EditBox endMessageField;
    private EditBox endCommandsField;
    /**
     * Pixels scrolled down. The value is kept across rebuilds and clamped to 0..maxContentScroll
     * on each refresh.
     */
    private int contentScroll;
    private int maxContentScroll;
    /**
     * Panel geometry, recomputed by both refreshWidgets and the render method. drawScrollBar reads
     * it.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * True when the panel is narrower than 520 pixels. It picks the row height and the arrangement
     * of row widgets.
     */
    private boolean narrowLayout;

    public WaveConfigScreen(Screen parent, String raidTypeId) {
        super(Component.m_237113_("Raid Waves"));
        this.parent = parent;
        this.raidTypeId = raidTypeId;
        this.waveIndex = 0;
    }

    /**
     * Delegates to refreshWidgets, which scrolling and the button handlers also call.
     */
    @Override
    protected void m_7856_() {
        refreshWidgets();
    }

    private DynamicRaidTypeManager.RaidTypeDefinition getRaid() {
        return DynamicRaidTypeManager.getById(raidTypeId);
    }

    /**
     * Returns null when the raid or its wave list is missing or empty. Otherwise it normalises
     * waveIndex in place: with 3 waves, -1 becomes 2 and 4 becomes 1, so later code can read
     * waveIndex directly.
     */
    private DynamicRaidTypeManager.RaidWaveDefinition getWave() {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        if (raid == null || raid.waves == null || raid.waves.isEmpty()) {
            return null;
        }
        waveIndex = Math.floorMod(waveIndex, raid.waves.size());
        return raid.waves.get(waveIndex);
    }

    /**
     * Rebuilds the whole widget set from scratch, because widget positions are fixed when the
     * widgets are created and change with scrolling.
     */
    private void refreshWidgets() {
        m_169413_();
        spawnEntryRows.clear();
        // If this build returns early, flushWaveFieldsFromUi finds waveNameField null and writes
        // nothing.
        waveNameField = null;
        killPercentField = null;
        maxDurationField = null;
        interWaveDelayField = null;
        endMessageField = null;
        endCommandsField = null;

        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        // With no raid or wave, only a centred Back button is built and the boxes stay null.
        if (raid == null || wave == null) {
            m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> m_7379_())
                    .m_252987_((this.f_96543_ - 80) / 2, this.f_96544_ / 2, 80, FIELD_HEIGHT)
                    .m_253136_());
            return;
        }

        // Centres the panel by splitting the leftover space evenly on each side.
        panelWidth = getPanelWidth();
        panelHeight = getPanelHeight();
        panelX = (this.f_96543_ - panelWidth) / 2;
        panelY = (this.f_96544_ - panelHeight) / 2;
        narrowLayout = isNarrowLayout(panelWidth);

        int contentWidth = panelWidth - PAGE_PADDING * 2;
        int innerLeft = panelX + PAGE_PADDING;
        int viewportTop = panelY + PAGE_PADDING;
        int viewportBottom = panelY + panelHeight - PAGE_PADDING;
        int viewportHeight = viewportBottom - viewportTop;

        // This must run after narrowLayout is set, since row height feeds the page height.
        // Example: a page 600 high in a 476-pixel viewport allows 124 pixels of scrolling. A
        // shorter page gives 0, and a stored offset beyond the new limit is pulled back to it.
        int contentHeight = calculatePageHeight();
        maxContentScroll = Math.max(0, contentHeight - viewportHeight);
        contentScroll = Math.max(0, Math.min(contentScroll, maxContentScroll));

        // Widgets are placed at page positions shifted up by the scroll offset.
        int pageTop = viewportTop - contentScroll;
        int x = innerLeft;

        WaveLayout waveLayout = layout(pageTop, wave);

        // Two fields side by side with an 8-pixel gap; a content width of 696 gives 344 each.
        int halfField = (contentWidth - 8) / 2;

        // Each navigation button saves first, so the boxes are copied into the wave being left,
        // then changes the index and rebuilds. floorMod wraps index 0 back to the last wave.
        m_142416_(Button.m_253074_(Component.m_237113_("< Wave"), b -> {
            persistRaid(raid);
            waveIndex = Math.floorMod(waveIndex - 1, raid.waves.size());
            refreshWidgets();
        }).m_252987_(x, waveLayout.navY, 74, FIELD_HEIGHT).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Wave >"), b -> {
            persistRaid(raid);
            // Adding 1 to a normalised index never gives a negative number, so % is enough to wrap
            // the last wave back to 0.
            waveIndex = (waveIndex + 1) % raid.waves.size();
            refreshWidgets();
        }).m_252987_(x + 80, waveLayout.navY, 74, FIELD_HEIGHT).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> m_7379_())
                .m_252987_(x + contentWidth - 86, waveLayout.navY, 86, FIELD_HEIGHT)
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Add Wave"), b -> addWave())
                .m_252987_(x, waveLayout.navRow2Y, halfField, FIELD_HEIGHT)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Remove Wave"), b -> removeWave())
                .m_252987_(x + halfField + 8, waveLayout.navRow2Y, halfField, FIELD_HEIGHT)
                .m_253136_());

        waveNameField = new EditBox(f_96547_, x, waveLayout.waveNameY, contentWidth, FIELD_HEIGHT,
                Component.m_237113_("Wave Name"));
        waveNameField.m_94199_(64);
        waveNameField.m_94144_(wave.displayName == null ? "" : wave.displayName);
        // Text box callbacks save through persistRaidQuiet without rebuilding, so the box being
        // typed into is not replaced.
        waveNameField.m_94151_(v -> persistRaidQuiet());
        m_142416_(waveNameField);

        // Clicking cycles the advance mode, which can show or hide the timing boxes, so
        // applyToWave rebuilds afterwards.
        m_142416_(Button.m_253074_(
                Component.m_237113_(DynamicRaidTypeManager.formatAdvanceModeLabel(wave)),
                b -> applyToWave(DynamicRaidTypeManager::cycleAdvanceMode))
                .m_252987_(x, waveLayout.advanceY, contentWidth, FIELD_HEIGHT)
                .m_253136_());

        if (waveLayout.showKillPercent) {
            killPercentField = new EditBox(f_96547_, x, waveLayout.killPercentY, contentWidth, FIELD_HEIGHT,
                    Component.m_237113_("Kill %"));
            killPercentField.m_94199_(3);
            // The predicate accepts only an empty string or up to three digits. Values above 100
            // are still clamped when the boxes are copied into the wave.
            killPercentField.m_94153_(v -> v.isEmpty() || v.matches("\\d{0,3}"));
            killPercentField.m_94144_(Integer.toString(wave.killPercent));
            killPercentField.m_94151_(v -> persistRaidQuiet());
            m_142416_(killPercentField);
        }

        if (waveLayout.showMaxDuration) {
            maxDurationField = new EditBox(f_96547_, x, waveLayout.maxDurationY, contentWidth, FIELD_HEIGHT,
                    Component.m_237113_("Max duration sec"));
            maxDurationField.m_94199_(4);
            // Up to four digits are accepted here and clamped to 3600 when copied into the wave.
            maxDurationField.m_94153_(v -> v.isEmpty() || v.matches("\\d{0,4}"));
            maxDurationField.m_94144_(Integer.toString(wave.maxDurationSeconds));
            maxDurationField.m_94151_(v -> persistRaidQuiet());
            m_142416_(maxDurationField);
        }

        interWaveDelayField = new EditBox(f_96547_, x, waveLayout.delayY, halfField, FIELD_HEIGHT,
                Component.m_237113_("Delay sec"));
        interWaveDelayField.m_94199_(4);
        // Clamped to 600 when copied into the wave, so 9999 is stored as 600.
        interWaveDelayField.m_94153_(v -> v.isEmpty() || v.matches("\\d{0,4}"));
        interWaveDelayField.m_94144_(Integer.toString(wave.interWaveDelaySeconds));
        interWaveDelayField.m_94151_(v -> persistRaidQuiet());
        m_142416_(interWaveDelayField);

        m_142416_(Button.m_253074_(
                Component.m_237113_(DynamicRaidTypeManager.formatDespawnRemainingLabel(wave)),
                b -> applyToWave(w -> w.despawnRemainingOnNextWave = !w.despawnRemainingOnNextWave))
                .m_252987_(x + halfField + 8, waveLayout.despawnY, halfField, FIELD_HEIGHT)
                .m_253136_());

        // The first row starts one line below the section header, or 10 pixels further when a
        // summary line is shown. renderPanelLabels repeats this offset for the row labels.
        int rowY = waveLayout.entriesY + (formatWaveSpawnSummary(wave).isEmpty() ? LINE_HEIGHT : LINE_HEIGHT + 10);
        // Writes a default entry into the wave itself when needed, so the loop below never sees a
        // null list.
        ensureWaveSpawnEntries(wave);
        for (int i = 0; i < wave.spawnEntries.size(); i++) {
            // A copy of i is taken because lambdas can capture only effectively final locals. Each
            // callback edits the entry at that position.
            int entryIndex = i;
            DynamicRaidTypeManager.RaidSpawnEntry entry = wave.spawnEntries.get(i);
            SpawnEntryEditorRow row = SpawnEntryEditorRow.create(
                    entryIndex,
                    this::getAllEntities,
                    entityId -> applyEntryEntity(entryIndex, entityId),
                    delta -> adjustEntryMin(entryIndex, delta),
                    delta -> adjustEntryMax(entryIndex, delta),
                    () -> removeEntry(entryIndex));
            spawnEntryRows.add(row);
            for (GuiEventListener widget : row.buildWidgets(
                    entry, x, rowY, contentWidth, narrowLayout, f_96547_)) {
                // Only AbstractWidget instances are registered; any other listeners from the row
                // are dropped.
                if (widget instanceof AbstractWidget aw) {
                    m_142416_(aw);
                }
            }
            rowY += getRowHeight();
        }

        // Placed after the last row; narrow panels give it the full content width.
        m_142416_(Button.m_253074_(Component.m_237113_("Add Mob"), b -> addSpawnEntry())
                .m_252987_(x, rowY, narrowLayout ? contentWidth : 120, FIELD_HEIGHT)
                .m_253136_());

        endMessageField = new EditBox(f_96547_, x, waveLayout.endMessageY, contentWidth, FIELD_HEIGHT,
                Component.m_237113_("End Message"));
        endMessageField.m_94199_(200);
        endMessageField.m_94144_(wave.endMessage == null ? "" : wave.endMessage);
        endMessageField.m_94151_(v -> persistRaidQuiet());
        m_142416_(endMessageField);

        endCommandsField = new EditBox(f_96547_, x, waveLayout.endCommandsY, contentWidth, FIELD_HEIGHT,
                Component.m_237113_("End Commands"));
        endCommandsField.m_94199_(500);
        // Commands are joined into one line of text by formatMultilineCommands and split back by
        // parseMultilineCommands when copied into the wave.
        endCommandsField.m_94144_(DynamicRaidTypeManager.formatMultilineCommands(wave.endCommands));
        endCommandsField.m_94151_(v -> persistRaidQuiet());
        m_142416_(endCommandsField);

    }

    private int getRowHeight() {
        // Narrow panels use the taller 116-pixel rows, and both the widget placement and the height
        // calculations depend on this value.
        return narrowLayout ? SpawnEntryEditorRow.ROW_HEIGHT_NARROW : SpawnEntryEditorRow.ROW_HEIGHT_WIDE;
    }

    /**
     * Height of the entries block: the rows plus two lines, plus 10 pixels when a summary is
     * shown. Without a wave or entry list it counts one row.
     */
    private int getEntriesSectionHeight() {
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        if (wave == null || wave.spawnEntries == null) {
            return getRowHeight() + LINE_HEIGHT * 2;
        }
        int headerExtra = formatWaveSpawnSummary(wave).isEmpty() ? 0 : LINE_HEIGHT / 2 + 3;
        return wave.spawnEntries.size() * getRowHeight() + LINE_HEIGHT * 2 + headerExtra;
    }

    private int calculatePageHeight() {
        // endCommandsY already lies below the spawn entry rows, so they are not counted again.
        WaveLayout waveLayout = layout(0);
        // Adds 20 + 12 + 14 + 28 = 74 pixels below the top of the end-commands row. Because the
        // layout starts at page top 0, the result is the full page height.
        return waveLayout.endCommandsY + FIELD_HEIGHT + PAGE_PADDING + LINE_HEIGHT + LINE_HEIGHT * 2;
    }

    /**
     * A null or empty list is replaced by a new list holding one entry for firstEntity with counts
     * 1 to 2. A non-empty list is left alone.
     */
    private void ensureWaveSpawnEntries(DynamicRaidTypeManager.RaidWaveDefinition wave) {
        if (wave.spawnEntries == null || wave.spawnEntries.isEmpty()) {
            wave.spawnEntries = new ArrayList<>();
            wave.spawnEntries.add(DynamicRaidTypeManager.createSpawnEntry(firstEntity(), 1, 2));
        }
    }

    private void addWave() {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        if (raid == null) return;
        if (raid.waves == null) raid.waves = new ArrayList<>();
        raid.waves.add(DynamicRaidTypeManager.createDefaultWave());
        // Persist before moving to the new wave, so this wave's fields are not copied onto it.
        persistRaid(raid);
        // The new wave is last in the list.
        waveIndex = raid.waves.size() - 1;
        refreshWidgets();
    }

    private void removeWave() {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        // At least one wave is kept, so removal is refused when only one remains.
        if (raid == null || raid.waves == null || raid.waves.size() <= 1) return;
        raid.waves.remove(waveIndex);
        // The fields still hold the removed wave, so none of them is flushed onto another wave.
        waveNameField = null;
        // Moves to the previous wave. Removing index 2 of 3 shows index 1; removing index 0 stays
        // on index 0, which now holds the former second wave.
        waveIndex = Math.max(0, waveIndex - 1);
        persistRaid(raid);
        refreshWidgets();
    }

    private void addSpawnEntry() {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        if (raid == null || wave == null) return;
        ensureWaveSpawnEntries(wave);
        wave.spawnEntries.add(DynamicRaidTypeManager.createSpawnEntry(firstEntity(), 1, 2));
        persistRaid(raid);
        refreshWidgets();
    }

    private void removeEntry(int index) {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        // Removal is refused for the last remaining entry and for indexes out of range.
        if (raid == null || wave == null || wave.spawnEntries == null || wave.spawnEntries.size() <= 1) return;
        if (index < 0 || index >= wave.spawnEntries.size()) return;
        wave.spawnEntries.remove(index);
        persistRaid(raid);
        refreshWidgets();
    }

    private void applyEntryEntity(int index, String entityId) {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        if (raid == null || wave == null || wave.spawnEntries == null) return;
        if (index < 0 || index >= wave.spawnEntries.size()) return;
        // Stores the id as given, then saves and rebuilds like the other entry edits.
        wave.spawnEntries.get(index).entityId = entityId;
        persistRaid(raid);
        refreshWidgets();
    }

    private void adjustEntryMin(int index, int delta) {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        if (raid == null || wave == null || wave.spawnEntries == null) return;
        if (index < 0 || index >= wave.spawnEntries.size()) return;
        DynamicRaidTypeManager.RaidSpawnEntry entry = wave.spawnEntries.get(index);
        // Min never drops below 0 and pulls max up with it: min 2, max 2, plus 1 gives 3 and 3.
        entry.minCount = Math.max(0, entry.minCount + delta);
        if (entry.minCount > entry.maxCount) {
            entry.maxCount = entry.minCount;
        }
        persistRaid(raid);
        refreshWidgets();
    }

    private void adjustEntryMax(int index, int delta) {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        if (raid == null || wave == null || wave.spawnEntries == null) return;
        if (index < 0 || index >= wave.spawnEntries.size()) return;
        DynamicRaidTypeManager.RaidSpawnEntry entry = wave.spawnEntries.get(index);
        // Max cannot fall below min: min 3, max 4, minus 2 gives max 3.
        entry.maxCount = Math.max(entry.minCount, entry.maxCount + delta);
        persistRaid(raid);
        refreshWidgets();
    }

    /**
     * The mutator runs before persistRaid. That save then overwrites the name, timings, message
     * and commands from the boxes, so a mutator should change only values that no box holds.
     */
    private void applyToWave(Consumer<DynamicRaidTypeManager.RaidWaveDefinition> mutator) {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        if (raid == null || wave == null) return;
        mutator.accept(wave);
        persistRaid(raid);
        refreshWidgets();
    }

    /**
     * Copies box contents into the current wave. Hidden timing boxes are null, so their stored
     * values survive a mode change that hides them.
     */
    private void flushWaveFieldsFromUi() {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();
        // Nothing is flushed while waveNameField is null, which is the state left when
        // refreshWidgets found no raid or wave, or when removeWave dropped the wave it held.
        if (raid == null || wave == null || waveNameField == null) return;

        wave.displayName = waveNameField.m_94155_().trim();
        if (killPercentField != null) {
            // parseInt keeps the previous value when the text is blank or cannot be parsed.
            wave.killPercent = parseInt(killPercentField.m_94155_(), wave.killPercent, 0, 100);
        }
        if (maxDurationField != null) {
            wave.maxDurationSeconds = parseInt(maxDurationField.m_94155_(), wave.maxDurationSeconds, 0, 3600);
        }
        if (interWaveDelayField != null) {
            wave.interWaveDelaySeconds = parseInt(interWaveDelayField.m_94155_(), wave.interWaveDelaySeconds, 0, 600);
        }
        if (endMessageField != null) {
            wave.endMessage = endMessageField.m_94155_().trim();
        }
        if (endCommandsField != null) {
            wave.endCommands = DynamicRaidTypeManager.parseMultilineCommands(endCommandsField.m_94155_());
        }
    }

    /**
     * Runs from the text box callbacks on each change, so every keystroke saves the raid and sends
     * a reload request. It looks up the raid itself and does nothing if the raid is gone.
     */
    private void persistRaidQuiet() {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        if (raid == null) return;
        flushWaveFieldsFromUi();
        DynamicRaidTypeManager.addOrReplace(raid);
        requestServerReload();
    }

    /**
     * Callers pass the raid they already fetched. Because the steps run in the order copy, store,
     * reload, the stored raid includes text typed but not yet saved.
     */
    private void persistRaid(DynamicRaidTypeManager.RaidTypeDefinition raid) {
        flushWaveFieldsFromUi();
        DynamicRaidTypeManager.addOrReplace(raid);
        requestServerReload();
    }

    /**
     * Falls back to a fixed id when the list is empty.
     */
    private String firstEntity() {
        List<String> entities = getAllEntities();
        return entities.isEmpty() ? "minecraft:zombie" : entities.get(0);
    }

    /**
     * Builds a new list on each call from every ResourceLocation returned by m_6566_ on f_256780_,
     * as text. Sorting keeps the first entry, and so the default mob, stable.
     */
    private List<String> getAllEntities() {
        List<String> entities = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.f_256780_.m_6566_()) {
            entities.add(id.toString());
        }
        Collections.sort(entities);
        return entities;
    }

    /**
     * Blank or non-numeric text, including numbers too large for int, yields fallback. Numbers in
     * range pass through and others are clamped, so "250" with 0..100 gives 100.
     */
    private int parseInt(String value, int fallback, int min, int max) {
        if (value == null || value.isBlank()) return fallback;
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * Sends the reload command only when f_91074_ and its f_108617_ are both non-null; otherwise
     * nothing is sent.
     */
    private void requestServerReload() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.f_108617_ != null) {
            mc.f_91074_.f_108617_.m_246623_("minecoloniescustomraids reload");
        }
    }

    /**
     * Saves the current wave before leaving, then passes parent to m_91152_ when f_96541_ is
     * non-null.
     */
    @Override
    public void m_7379_() {
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        if (raid != null) {
            persistRaid(raid);
        }
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter / keypad Enter confirms the mob typed into a focused spawn entry field
        if (keyCode == 257 || keyCode == 335) {
            // The first focused row commits its mob and the key is consumed. Otherwise the key
            // goes on to the default handling.
            for (SpawnEntryEditorRow row : spawnEntryRows) {
                if (row.isMobFieldFocused()) {
                    row.commitEntityOnEnter();
                    return true;
                }
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Geometry is recomputed every frame, so the panel frame follows the current screen size.
     * Widget positions change only on the next refresh.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);

        panelWidth = getPanelWidth();
        panelHeight = getPanelHeight();
        panelX = (this.f_96543_ - panelWidth) / 2;
        panelY = (this.f_96544_ - panelHeight) / 2;
        narrowLayout = isNarrowLayout(panelWidth);

        int innerLeft = panelX + PAGE_PADDING;
        int innerRight = panelX + panelWidth - PAGE_PADDING;
        int viewportTop = panelY + PAGE_PADDING;
        int viewportBottom = panelY + panelHeight - PAGE_PADDING;

        // Drawn in layers: the outer frame, the inner fill, a header strip about 35 pixels tall,
        // then the viewport background.
        guiGraphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xCC0A0A0A);
        guiGraphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, 0xCC10161D);
        guiGraphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 36, 0xCC1D2A3A);
        guiGraphics.m_280509_(innerLeft, viewportTop, innerRight, viewportBottom, 0x66131A22);

        // Drawn before the clipped section because its track lies in the right padding, 5 pixels
        // right of the viewport edge.
        drawScrollBar(guiGraphics);
        // Everything drawn between this call and m_280618_ gets the viewport bounds, so content
        // scrolled above or below the viewport is cut off.
        guiGraphics.m_280588_(innerLeft, viewportTop, innerRight, viewportBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        renderPanelLabels(guiGraphics, innerLeft, innerRight, viewportTop, viewportBottom, mouseX, mouseY);
        guiGraphics.m_280618_();
    }

    private void renderPanelLabels(GuiGraphics guiGraphics, int innerLeft, int innerRight,
            int viewportTop, int viewportBottom, int mouseX, int mouseY) {
        // Labels use the same page top and layout as the widgets, so scrolling moves both
        // together.
        int pageTop = viewportTop - contentScroll;
        DynamicRaidTypeManager.RaidTypeDefinition raid = getRaid();
        DynamicRaidTypeManager.RaidWaveDefinition wave = getWave();

        guiGraphics.m_280056_(f_96547_, "Raid Waves", innerLeft, pageTop, 0xFFF6D58B, false);
        // When there is nothing to edit, only the title and a not-found message are drawn.
        if (raid == null || wave == null) {
            guiGraphics.m_280056_(f_96547_, "Raid not found.", innerLeft, pageTop + 30, 0xFFFFB3B3, false);
            return;
        }

        guiGraphics.m_280056_(f_96547_, raid.displayName + " — Wave " + (waveIndex + 1) + "/" + raid.waves.size(),
                innerLeft, pageTop + 16, 0xFFB8C7D9, false);
        guiGraphics.m_280056_(f_96547_, DynamicRaidTypeManager.formatAdvanceModeLabel(wave),
                innerLeft, pageTop + 30, 0xFFD9EFFC, false);

        // Most labels sit 12 pixels above their widget row. The timing labels use their own label
        // positions, which are 16 pixels above their boxes.
        WaveLayout waveLayout = layout(pageTop, wave);

        drawInfoLabel(guiGraphics, "Wave Navigation",
                List.of("Row 1: previous / next wave, Back to raid list.",
                        "Row 2: Add Wave or Remove Wave (at least one wave required)."),
                innerLeft, waveLayout.navY - 12, mouseX, mouseY);

        drawInfoLabel(guiGraphics, "Wave Name",
                "Optional label for boss bar and {wave_name} placeholder.",
                innerLeft, waveLayout.waveNameY - 12, mouseX, mouseY);

        drawInfoLabel(guiGraphics, "Advance When",
                List.of(
                        "All defeated: every mob in this wave must die.",
                        "% killed: shows Kill % field.",
                        "Timeout: shows Max duration sec field.",
                        "Any condition: shows both timing fields."),
                innerLeft, waveLayout.advanceY - 12, mouseX, mouseY);

        if (waveLayout.showKillPercent) {
            drawInfoLabel(guiGraphics, "Kill % (0 = off)",
                    "Percent of wave mobs killed to advance.",
                    innerLeft, waveLayout.killPercentLabelY, mouseX, mouseY);
        }

        if (waveLayout.showMaxDuration) {
            drawInfoLabel(guiGraphics, "Max duration sec (0 = off)",
                    "Wave auto-advances after this many seconds.",
                    innerLeft, waveLayout.maxDurationLabelY, mouseX, mouseY);
        }

        drawInfoLabel(guiGraphics, "Delay before next wave (sec)",
                "Pause after this wave ends before the next wave spawns.",
                innerLeft, waveLayout.delayLabelY, mouseX, mouseY);

        // Puts the despawn label at the same x as the toggle button beside the delay box.
        int contentWidth = innerRight - innerLeft;
        int halfField = (contentWidth - 8) / 2;
        drawInfoLabel(guiGraphics, "Despawn stragglers",
                List.of(
                        "When On: remaining mobs from this wave are removed when the next wave starts.",
                        "When Off (default): leftover mobs stay in the world untracked by the raid boss bar."),
                innerLeft + halfField + 8, waveLayout.delayLabelY, mouseX, mouseY);

        drawInfoLabel(guiGraphics, "Spawn Entries",
                List.of("Mobs spawned when this wave begins.",
                        "Each line rolls min-max independently when the wave starts."),
                innerLeft, waveLayout.entriesY - 12, mouseX, mouseY);

        String waveSpawnSummary = formatWaveSpawnSummary(wave);
        if (!waveSpawnSummary.isEmpty()) {
            guiGraphics.m_280056_(f_96547_, "This wave spawns: " + waveSpawnSummary,
                    innerLeft, waveLayout.entriesY + 2, 0xFFC7FFC7, false);
        }

        // Row labels repeat the row start used by refreshWidgets and sit 10 pixels above each row.
        if (wave.spawnEntries != null) {
            int rowY = waveLayout.entriesY
                    + (waveSpawnSummary.isEmpty() ? LINE_HEIGHT : LINE_HEIGHT + 10);
            for (int i = 0; i < wave.spawnEntries.size(); i++) {
                DynamicRaidTypeManager.RaidSpawnEntry entry = wave.spawnEntries.get(i);
                guiGraphics.m_280056_(f_96547_, formatSpawnEntryLabel(i, entry),
                        innerLeft, rowY - LINE_HEIGHT + 4, 0xFF90A8C0, false);
                rowY += getRowHeight();
            }
        }

        drawInfoLabel(guiGraphics, "End Message",
                "Chat when this wave ends (not on the final wave victory).",
                innerLeft, waveLayout.endMessageY - 12, mouseX, mouseY);

        drawInfoLabel(guiGraphics, "End Commands",
                "One command per line. Runs at wave end. Supports placeholders including {wave}.",
                innerLeft, waveLayout.endCommandsY - 12, mouseX, mouseY);
    }

    /**
     * Each wheel notch moves 24 pixels, toward the top when delta is positive. Widgets are rebuilt
     * because their positions include the offset. The event is consumed only when the offset
     * actually changes.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxContentScroll > 0) {
            int step = delta > 0 ? -24 : 24;
            int newScroll = Math.max(0, Math.min(maxContentScroll, contentScroll + step));
            if (newScroll != contentScroll) {
                contentScroll = newScroll;
                refreshWidgets();
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Screen size minus padding, clamped to 300..720: a screen 854 wide gives 720, 400 gives 388,
     * and 250 gives 300.
     */
    private int getPanelWidth() {
        return Math.min(MAX_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, this.f_96543_ - PAGE_PADDING));
    }

    private int getPanelHeight() {
        return Math.min(MAX_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, this.f_96544_ - PAGE_PADDING));
    }

    private boolean isNarrowLayout(int panelWidth) {
        return panelWidth < 520;
    }

    /**
     * Equal counts show as x3, different ones as a range such as 2-5. Numbering starts at 1.
     */
    private String formatSpawnEntryLabel(int index, DynamicRaidTypeManager.RaidSpawnEntry entry) {
        if (entry == null) {
            return "Mob " + (index + 1) + ": (empty)";
        }

        String shortName = DynamicRaidTypeManager.shortEntityName(entry.entityId);
        String counts = entry.minCount == entry.maxCount
                ? "x" + entry.minCount
                : entry.minCount + "-" + entry.maxCount;
        return "Mob " + (index + 1) + ": " + shortName + " " + counts;
    }

    private String formatWaveSpawnSummary(DynamicRaidTypeManager.RaidWaveDefinition wave) {
        return DynamicRaidTypeManager.formatWaveSpawnSummary(wave);
    }

    private void drawInfoLabel(GuiGraphics guiGraphics, String label, String tooltip, int x, int y, int mouseX, int mouseY) {
        drawInfoLabel(guiGraphics, label, List.of(tooltip), x, y, mouseX, mouseY);
    }

    /**
     * The info icon sits 4 pixels right of the label text. Hovering within 1 pixel of the icon,
     * down to one line height, queues the tooltip lines.
     */
    private void drawInfoLabel(GuiGraphics guiGraphics, String label, List<String> tooltipLines, int x, int y, int mouseX, int mouseY) {
        guiGraphics.m_280056_(f_96547_, label, x, y, 0xFFE8F3FF, false);
        String icon = "[i]";
        int iconX = x + f_96547_.m_92895_(label) + 4;
        guiGraphics.m_280056_(f_96547_, icon, iconX, y, 0xFF8FC5FF, false);

        int iconWidth = f_96547_.m_92895_(icon);
        boolean hovered = mouseX >= iconX - 1 && mouseX <= iconX + iconWidth + 1
                && mouseY >= y - 1 && mouseY <= y + LINE_HEIGHT;
        if (hovered && !tooltipLines.isEmpty()) {
            List<FormattedCharSequence> tooltip = new ArrayList<>(tooltipLines.size());
            for (String line : tooltipLines) {
                tooltip.add(Component.m_237113_(line).m_7532_());
            }
            // Deferred until the screen is drawn, after the viewport clip has ended.
            m_257959_(tooltip);
        }
    }

    /**
     * Nothing is drawn when the page fits in the viewport.
     */
    private void drawScrollBar(GuiGraphics guiGraphics) {
        if (maxContentScroll <= 0) {
            return;
        }
        int trackX = panelX + panelWidth - 7;
        int trackY = panelY + PAGE_PADDING;
        int trackHeight = (panelY + panelHeight - PAGE_PADDING) - trackY;
        guiGraphics.m_280509_(trackX, trackY, trackX + 3, trackY + trackHeight, 0x66000000);

        // The thumb is proportional to the visible share, at least 18 pixels: a 476-pixel track
        // with 124 scrollable gives 476*476/600 = 377. The offset maps onto the remaining 99
        // pixels, so an offset of 62 puts the thumb 49 pixels down.
        int thumbHeight = Math.max(18, trackHeight * trackHeight / (trackHeight + maxContentScroll));
        int thumbRange = Math.max(1, trackHeight - thumbHeight);
        int thumbY = trackY + contentScroll * thumbRange / maxContentScroll;
        guiGraphics.m_280509_(trackX, thumbY, trackX + 3, thumbY + thumbHeight, 0xFF8FB4D6);
    }
}
