/*
 * Provides a scrollable settings panel for editing the raid type definitions held by
 * DynamicRaidTypeManager, one definition at a time. Setup loads the list and then builds the
 * widgets. refreshWidgets throws away and recreates every widget whenever the selection, scroll
 * offset or a value changes, placing each one at an offset from the scrolled page top.
 * renderPanelLabels repeats those offsets when drawing labels. Text edits are written into the
 * selected definition through flushTextFieldsFromUi, and every save path stores it with
 * addOrReplace and then sends the reload text. Switching raids, opening waves and closing all go
 * through persistSelectedFull, which also derives the id again from the name.
 */
package com.example.customraids.client;

import com.example.customraids.config.DynamicRaidTypeManager;
import com.example.customraids.config.DynamicRaidTypeManager.RaidTypeDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class RaidConfigScreen extends Screen
{
    /**
     * Panel size bounds in pixels; getPanelWidth and getPanelHeight clamp the screen size minus
     * PAGE_PADDING into these ranges.
     */
    private static final int MIN_PANEL_WIDTH = 300;
    private static final int MAX_PANEL_WIDTH = 720;
    private static final int MIN_PANEL_HEIGHT = 260;
    private static final int MAX_PANEL_HEIGHT = 500;
    /**
     * Inset in pixels between the panel edge and the scrollable viewport, also subtracted from the
     * screen size when sizing the panel.
     */
    private static final int PAGE_PADDING = 12;
    /**
     * Height of the hover box under an info label's icon in drawInfoLabel.
     */
    private static final int LINE_HEIGHT = 14;

    /**
     * Tooltip lines for the Message Placeholders info label.
     */
    private static final List<String> RAID_MESSAGE_PLACEHOLDER_TOOLTIP = List.of(
            "Usable in Chat Alert, Victory, Defeat, and wave-end messages/commands:",
            "{raid} - Display name of this raid (Raid Name field).",
            "{title} - Boss bar title: raid name plus direction.",
            "{location} - Spawn direction vs town hall (North, South East, Center...).",
            "{entity} - Mobs that spawned (current wave or full raid).",
            "{count} - Total mobs spawned across all waves so far.",
            "{level} - Colony raid level when the raid started.",
            "{wave} - Current wave number (1-based).",
            "{wave_total} - Total waves in this raid.",
            "{wave_name} - Display name of the current wave.",
            "{wave_progress} - Percent of mobs killed in the current wave.");

    /**
     * Snapshot from DynamicRaidTypeManager.listAll, fetched again by loadRaidTypes after each
     * change that saves and rebuilds.
     */
    private List<RaidTypeDefinition> raidTypes = new ArrayList<>();
    /**
     * Index into raidTypes; getSelected and loadRaidTypes wrap it with floorMod so a stale value
     * after a deletion still lands inside the list.
     */
    private int selectedIndex = 0;

    /**
     * Inputs for the selected raid. flushTextFieldsFromUi needs all four message fields and
     * returns without writing anything if any is null, as happens while no raid exists.
     */
    private EditBox raidNameField;
    private EditBox chatMessageField;
    private EditBox victoryMessageField;
    private EditBox defeatMessageField;
    private EditBox victoryCommandsField;
    private EditBox defeatCommandsField;
    private EditBox spawnTimeStartField;
    private EditBox spawnTimeEndField;

    /**
     * Vertical scroll offset in pixels, kept between 0 and maxContentScroll, which is the page
     * height from calculatePageHeight minus the viewport height.
     */
    private int contentScroll;
    private int maxContentScroll;
    /**
     * Panel geometry, computed both in refreshWidgets and on every draw so labels and widgets
     * agree after a resize.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * True when the panel is narrower than 520 pixels; widgets then stack vertically and most row
     * offsets grow.
     */
    private boolean narrowLayout;

    public RaidConfigScreen()
    {
        super(Component.m_237113_("Minecolonies CustomRaids Config"));
    }

    @Override
    protected void m_7856_()
    {
        // Loads first, since refreshWidgets reads the selected definition to fill the fields.
        loadRaidTypes();
        refreshWidgets();
    }

    /**
     * Replaces the local list and forces each definition's native raid type to "none", saving each
     * one that changed. It sends one reload request if any did. The index is then wrapped, e.g.
     * index 3 with 3 raids left becomes 0.
     */
    private void loadRaidTypes()
    {
        raidTypes = DynamicRaidTypeManager.listAll();
        boolean normalized = false;
        for (RaidTypeDefinition def : raidTypes)
        {
            if (normalizeNativeRaidType(def))
            {
                DynamicRaidTypeManager.addOrReplace(def);
                normalized = true;
            }
        }
        if (normalized)
        {
            requestServerReload();
        }
        if (raidTypes.isEmpty())
        {
            selectedIndex = 0;
        }
        else
        {
            selectedIndex = Math.floorMod(selectedIndex, raidTypes.size());
        }
    }

    /**
     * Clears all widgets and rebuilds them from the selected definition at positions shifted up by
     * contentScroll, so scrolling moves widgets by rebuilding them rather than translating them.
     * Field text survives a rebuild because each edit has already been written into the
     * definition.
     */
    private void refreshWidgets()
    {
        // The message and command field references are nulled so that, with no raids,
        // flushTextFieldsFromUi and persistSelectedFull find nothing to read.
        this.m_169413_();
        raidNameField = null;
        chatMessageField = null;
        victoryMessageField = null;
        defeatMessageField = null;
        victoryCommandsField = null;
        defeatCommandsField = null;

        panelWidth = getPanelWidth();
        panelHeight = getPanelHeight();
        // Centered. When the screen is narrower than MIN_PANEL_WIDTH the panel is wider than the
        // screen and panelX goes negative, e.g. width 200 gives a 300 panel at -50.
        panelX = (this.f_96543_ - panelWidth) / 2;
        panelY = (this.f_96544_ - panelHeight) / 2;
        narrowLayout = isNarrowLayout(panelWidth);

        int contentWidth = panelWidth - (PAGE_PADDING * 2);
        int innerLeft = panelX + PAGE_PADDING;
        int y = panelY + PAGE_PADDING;

        int viewportTop = panelY + PAGE_PADDING;
        int viewportBottom = panelY + panelHeight - PAGE_PADDING;
        int viewportHeight = viewportBottom - viewportTop;
        int pageHeight = calculatePageHeight(narrowLayout);
        // Clamped again here because a resize or a switch to the narrow layout can shrink
        // maxContentScroll below the current offset. With a 500-pixel panel the viewport is 476
        // high and the wide page is 792, so scrolling stops at 316.
        maxContentScroll = Math.max(0, pageHeight - viewportHeight);
        contentScroll = Math.max(0, Math.min(contentScroll, maxContentScroll));
        y -= contentScroll;

        int x = innerLeft;
        // Row positions as offsets from the scrolled page top. In the wide layout they are nav
        // 116, status 164, actions 216, waves 260, name 296, chat 354 and schedule 574.
        // renderPanelLabels computes the same chain, and calculatePageHeight assumes it, so a
        // change here must be made in all three.
        int navY = y + 116;
        int statusY = navY + 48;
        int actionY = statusY + (narrowLayout ? 72 : 52);
        int wavesY = actionY + (narrowLayout ? 64 : 44);
        int nameY = wavesY + 36;
        int messagesHeaderY = nameY + 36;
        int chatY = messagesHeaderY + (narrowLayout ? 28 : 22);
        int victoryY = chatY + (narrowLayout ? 48 : 44);
        int defeatY = victoryY + (narrowLayout ? 48 : 44);
        int victoryCmdY = defeatY + (narrowLayout ? 48 : 44);
        int defeatCmdY = victoryCmdY + (narrowLayout ? 48 : 44);
        int scheduleY = defeatCmdY + (narrowLayout ? 48 : 44);
        int customFieldsY = scheduleY + 36;
        // Tuning rows hang off the schedule row, leaving room for the custom start/end fields at
        // customFieldsY.
        int tuningY = scheduleY + (narrowLayout ? 100 : 80);

        this.m_142416_(Button.m_253074_(Component.m_237113_("< Raid"), b ->
        {
            if (!raidTypes.isEmpty())
            {
                // Saves before moving so the typed name can rename the id and the index is found
                // again in the reloaded list. floorMod wraps backwards, e.g. index 0 of 3 goes to
                // 2.
                persistSelectedFull();
                selectedIndex = Math.floorMod(selectedIndex - 1, raidTypes.size());
                refreshWidgets();
            }
        }).m_252987_(x, navY, narrowLayout ? 86 : 74, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Raid >"), b ->
        {
            if (!raidTypes.isEmpty())
            {
                persistSelectedFull();
                // Wraps forward, e.g. index 2 of 3 goes to 0.
                selectedIndex = (selectedIndex + 1) % raidTypes.size();
                refreshWidgets();
            }
        }).m_252987_(x + (narrowLayout ? 92 : 80), navY, narrowLayout ? 86 : 74, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("New Raid"), b ->
        {
            RaidTypeDefinition created = createNewRaid();
            DynamicRaidTypeManager.addOrReplace(created);
            requestServerReload();
            loadRaidTypes();
            // Selects the last entry of the reloaded list after the new definition has been
            // stored.
            selectedIndex = Math.max(0, raidTypes.size() - 1);
            refreshWidgets();
        }).m_252987_(x + (narrowLayout ? 184 : 160), navY, narrowLayout ? 96 : 102, 20).m_253136_());

        // Close goes through the overridden m_7379_, which saves the selection before the
        // superclass handling.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b ->
                m_7379_()
        ).m_252987_(x + contentWidth - (narrowLayout ? 72 : 86), navY, narrowLayout ? 72 : 86, 20).m_253136_());

        if (!raidTypes.isEmpty())
        {
            RaidTypeDefinition selected = getSelected();

            // Each toggle or tuning button goes through applyToSelected, which saves and rebuilds,
            // so this label shows the new state straight away.
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_(selected.enabled ? "Status: Enabled" : "Status: Disabled"),
                    b -> applyToSelected(def -> def.enabled = !def.enabled)
            ).m_252987_(x, statusY, narrowLayout ? contentWidth : 140, 20).m_253136_());

            // Cycling the mode rebuilds the widgets, which shows or hides the custom start/end
            // fields.
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_(DynamicRaidTypeManager.formatSpawnTimeModeLabel(selected)),
                    b -> applyToSelected(DynamicRaidTypeManager::cycleSpawnTimeMode)
            ).m_252987_(x, scheduleY, contentWidth, 20).m_253136_());

            boolean customSpawn = "custom".equals(DynamicRaidTypeManager.normalizeSpawnTimeMode(selected));

            spawnTimeStartField = new EditBox(this.f_96547_, x, customFieldsY,
                    narrowLayout ? contentWidth : (contentWidth / 2) - 4, 20, Component.m_237113_("Start tick"));
            // At most five characters, and the filter accepts only digits, so no minus sign can be
            // typed. The range itself is applied later in parseWorldTimeTick through
            // clampWorldTimeTick.
            spawnTimeStartField.m_94199_(5);
            spawnTimeStartField.m_94153_(value -> value.isEmpty() || value.matches("\\d{0,5}"));
            spawnTimeStartField.m_94144_(Integer.toString(selected.spawnTimeStart));
            // f_93624_ follows the custom mode, matching the Start/End labels that
            // renderPanelLabels draws only in that mode.
            spawnTimeStartField.f_93624_ = customSpawn;
            // Every change saves through persistSelectedQuiet, which writes all fields but leaves
            // the id and the widgets as they are.
            spawnTimeStartField.m_94151_(v -> persistSelectedQuiet());
            m_142416_(spawnTimeStartField);

            // In the wide layout both tick fields share one row, each half the width minus 4
            // pixels of gap. In the narrow layout the end field drops 28 pixels below the start
            // field.
            spawnTimeEndField = new EditBox(this.f_96547_,
                    narrowLayout ? x : x + (contentWidth / 2) + 4,
                    narrowLayout ? customFieldsY + 28 : customFieldsY,
                    narrowLayout ? contentWidth : (contentWidth / 2) - 4, 20, Component.m_237113_("End tick"));
            spawnTimeEndField.m_94199_(5);
            spawnTimeEndField.m_94153_(value -> value.isEmpty() || value.matches("\\d{0,5}"));
            spawnTimeEndField.m_94144_(Integer.toString(selected.spawnTimeEnd));
            spawnTimeEndField.f_93624_ = customSpawn;
            spawnTimeEndField.m_94151_(v -> persistSelectedQuiet());
            m_142416_(spawnTimeEndField);

            this.m_142416_(Button.m_253074_(Component.m_237113_("Test Raid"), b ->
            {
                // Needs the client, its f_91074_ and that object's f_108617_. The text names the
                // captured definition's id, which typing alone does not change; only
                // persistSelectedFull renames it.
                if (f_96541_ != null
                        && f_96541_.f_91074_ != null
                        && f_96541_.f_91074_.f_108617_ != null)
                {
                    f_96541_.f_91074_.f_108617_.m_246623_(
                            "minecoloniescustomraids force " + selected.id);
                }
            }).m_252987_(x, actionY, narrowLayout ? contentWidth : 128, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("Delete"), b ->
            {
                // Reloads only when remove reports success. The index then steps back one after
                // loadRaidTypes wraps it, e.g. deleting index 1 of 3 selects index 0.
                if (DynamicRaidTypeManager.remove(selected.id))
                {
                    requestServerReload();
                    loadRaidTypes();
                    selectedIndex = Math.max(0, selectedIndex - 1);
                    refreshWidgets();
                }
            }).m_252987_(narrowLayout ? x : x + 136, narrowLayout ? actionY + 24 : actionY,
                    narrowLayout ? contentWidth : 116, 20).m_253136_());

            int waveCount = DynamicRaidTypeManager.getWaveCount(selected);
            this.m_142416_(Button.m_253074_(Component.m_237113_("Edit Waves... (" + waveCount + ")"), b ->
            {
                // Saving first renames the id if the name changed, and selected.id is read
                // afterwards, so the wave screen receives this screen and the current id.
                persistSelectedFull();
                if (f_96541_ != null)
                {
                    f_96541_.m_91152_(new WaveConfigScreen(this, selected.id));
                }
            }).m_252987_(x, wavesY, contentWidth, 20).m_253136_());

            raidNameField = new EditBox(this.f_96547_, x, nameY, contentWidth, 20, Component.m_237113_("Raid Name"));
            // At most 64 characters here; message fields allow 200 and command fields 500.
            raidNameField.m_94199_(64);
            raidNameField.m_94144_(selected.displayName == null ? "" : selected.displayName);
            raidNameField.m_94151_(v -> persistSelectedQuiet());
            m_142416_(raidNameField);

            chatMessageField = new EditBox(this.f_96547_, x, chatY, contentWidth, 20, Component.m_237113_("Chat Message"));
            chatMessageField.m_94199_(200);
            chatMessageField.m_94144_(selected.chatMessage == null ? "" : selected.chatMessage);
            chatMessageField.m_94151_(v -> persistSelectedQuiet());
            m_142416_(chatMessageField);

            victoryMessageField = new EditBox(this.f_96547_, x, victoryY, contentWidth, 20,
                    Component.m_237113_("Victory Message"));
            victoryMessageField.m_94199_(200);
            victoryMessageField.m_94144_(selected.victoryMessage == null ? "" : selected.victoryMessage);
            victoryMessageField.m_94151_(v -> persistSelectedQuiet());
            m_142416_(victoryMessageField);

            defeatMessageField = new EditBox(this.f_96547_, x, defeatY, contentWidth, 20,
                    Component.m_237113_("Defeat Message"));
            defeatMessageField.m_94199_(200);
            defeatMessageField.m_94144_(selected.defeatMessage == null ? "" : selected.defeatMessage);
            defeatMessageField.m_94151_(v -> persistSelectedQuiet());
            m_142416_(defeatMessageField);

            victoryCommandsField = new EditBox(this.f_96547_, x, victoryCmdY, contentWidth, 20,
                    Component.m_237113_("Victory Commands"));
            victoryCommandsField.m_94199_(500);
            // Command lists are shown as one text through formatMultilineCommands and split back
            // by parseMultilineCommands when flushed.
            victoryCommandsField.m_94144_(DynamicRaidTypeManager.formatMultilineCommands(selected.victoryCommands));
            victoryCommandsField.m_94151_(v -> persistSelectedQuiet());
            m_142416_(victoryCommandsField);

            defeatCommandsField = new EditBox(this.f_96547_, x, defeatCmdY, contentWidth, 20,
                    Component.m_237113_("Defeat Commands"));
            defeatCommandsField.m_94199_(500);
            defeatCommandsField.m_94144_(DynamicRaidTypeManager.formatMultilineCommands(selected.defeatCommands));
            defeatCommandsField.m_94151_(v -> persistSelectedQuiet());
            m_142416_(defeatCommandsField);

            this.m_142416_(Button.m_253074_(Component.m_237113_("Level -"), b ->
                    applyToSelected(def -> def.minColonyRaidLevel = Math.max(0, def.minColonyRaidLevel - 5))
            ).m_252987_(x, tuningY, narrowLayout ? contentWidth : 106, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("Level +"), b ->
                    applyToSelected(def -> def.minColonyRaidLevel += 5)
            ).m_252987_(narrowLayout ? x : x + 112, narrowLayout ? tuningY + 24 : tuningY,
                    narrowLayout ? contentWidth : 106, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("Weight -"), b ->
                    applyToSelected(def -> def.weight = Math.max(1, def.weight - 1))
            ).m_252987_(x, narrowLayout ? tuningY + 64 : tuningY + 40,
                    narrowLayout ? contentWidth : 106, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("Weight +"), b ->
                    applyToSelected(def -> def.weight++)
            ).m_252987_(narrowLayout ? x : x + 112, narrowLayout ? tuningY + 88 : tuningY + 40,
                    narrowLayout ? contentWidth : 106, 20).m_253136_());
        }
    }

    /**
     * Copies widget text into the selected definition: messages are trimmed, commands are parsed
     * into lists, and ticks are parsed with the stored value as fallback. It returns early if any
     * message field is missing; the command and tick fields are checked one by one.
     */
    private void flushTextFieldsFromUi()
    {
        RaidTypeDefinition selected = getSelected();
        if (selected == null || raidNameField == null || chatMessageField == null
                || victoryMessageField == null || defeatMessageField == null)
        {
            return;
        }
        selected.displayName = raidNameField.m_94155_().trim();
        selected.chatMessage = chatMessageField.m_94155_().trim();
        selected.victoryMessage = victoryMessageField.m_94155_().trim();
        selected.defeatMessage = defeatMessageField.m_94155_().trim();
        if (victoryCommandsField != null)
        {
            selected.victoryCommands = DynamicRaidTypeManager.parseMultilineCommands(
                    victoryCommandsField.m_94155_());
        }
        if (defeatCommandsField != null)
        {
            selected.defeatCommands = DynamicRaidTypeManager.parseMultilineCommands(
                    defeatCommandsField.m_94155_());
        }
        if (spawnTimeStartField != null)
        {
            selected.spawnTimeStart = parseWorldTimeTick(
                    spawnTimeStartField.m_94155_(), selected.spawnTimeStart);
        }
        if (spawnTimeEndField != null)
        {
            selected.spawnTimeEnd = parseWorldTimeTick(
                    spawnTimeEndField.m_94155_(), selected.spawnTimeEnd);
        }
    }

    /**
     * Save path run on each field change. It flushes the text, resets the native type, stores the
     * definition and requests a reload, but neither derives the id again nor rebuilds the widgets.
     */
    private void persistSelectedQuiet()
    {
        RaidTypeDefinition selected = getSelected();
        if (selected == null)
        {
            return;
        }

        flushTextFieldsFromUi();
        normalizeNativeRaidType(selected);
        DynamicRaidTypeManager.addOrReplace(selected);
        requestServerReload();
    }

    /**
     * Full save used before switching raid, opening waves and closing. Beyond what
     * persistSelectedQuiet does, it derives an id from the name field; if that id differs, it
     * removes the old entry and stores the definition under the new id. It then reloads the list
     * and points selectedIndex at the entry with that id.
     */
    private void persistSelectedFull()
    {
        RaidTypeDefinition selected = getSelected();
        if (selected == null || raidNameField == null)
        {
            return;
        }

        flushTextFieldsFromUi();
        // The raid id follows the display name; rename by removing the old entry
        String oldId = selected.id;
        // Passing oldId lets the current id count as free, so an unchanged name keeps its id
        // instead of gaining a suffix. Example: renaming to "Night Raid" gives night_raid, or
        // night_raid_1 if another raid already uses night_raid.
        String desiredId = resolveUniqueRaidId(slugifyRaidId(raidNameField.m_94155_()), oldId);
        if (!desiredId.equals(oldId))
        {
            DynamicRaidTypeManager.remove(oldId);
            selected.id = desiredId;
        }
        normalizeNativeRaidType(selected);
        DynamicRaidTypeManager.addOrReplace(selected);
        requestServerReload();

        // If no entry matches, the index keeps its value and getSelected wraps it.
        loadRaidTypes();
        for (int i = 0; i < raidTypes.size(); i++)
        {
            if (raidTypes.get(i).id.equals(selected.id))
            {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Returns null for an empty list; otherwise wraps selectedIndex into range and stores the
     * result.
     */
    private RaidTypeDefinition getSelected()
    {
        if (raidTypes.isEmpty())
        {
            return null;
        }
        selectedIndex = Math.floorMod(selectedIndex, raidTypes.size());
        return raidTypes.get(selectedIndex);
    }

    /**
     * Shared path for button actions. Text is flushed first so the rebuild at the end refills
     * fields from current values. The mutation is then applied, and the definition is saved,
     * reloaded and rebuilt so button labels reflect the change.
     */
    private void applyToSelected(Consumer<RaidTypeDefinition> mutator)
    {
        RaidTypeDefinition selected = getSelected();
        if (selected == null)
        {
            return;
        }
        flushTextFieldsFromUi();
        mutator.accept(selected);
        normalizeNativeRaidType(selected);
        DynamicRaidTypeManager.addOrReplace(selected);
        requestServerReload();
        loadRaidTypes();
        refreshWidgets();
    }

    /**
     * Numbered after the current count, e.g. with 3 raids the name is Custom Raid 4 and the id
     * custom_raid_4, with a suffix such as _1 if that id is taken. The new raid starts with a
     * single default wave.
     */
    private RaidTypeDefinition createNewRaid()
    {
        int next = raidTypes.size() + 1;
        RaidTypeDefinition def = new RaidTypeDefinition();
        def.displayName = "Custom Raid " + next;
        def.id = resolveUniqueRaidId(slugifyRaidId(def.displayName), null);
        def.enabled = true;
        def.spawnTimeMode = "night_only";
        def.spawnTimeStart = 0;
        def.spawnTimeEnd = 12000;
        def.minColonyRaidLevel = 75;
        def.weight = 5;
        def.minecoloniesRaidType = "none";
        def.chatMessage = "Raid incoming: {raid}!";
        def.victoryMessage = "{title} has been defeated!";
        def.defeatMessage = "{title} has breached your colony!";
        def.waves = new ArrayList<>();
        def.waves.add(DynamicRaidTypeManager.createDefaultWave());
        return def;
    }

    /**
     * Blank text keeps the fallback, e.g. clearing the end field keeps 12000. Otherwise the text
     * is trimmed, parsed and passed through clampWorldTimeTick; text that fails to parse also
     * keeps the fallback.
     */
    private int parseWorldTimeTick(String value, int fallback)
    {
        if (value == null || value.isBlank())
        {
            return fallback;
        }
        try
        {
            return DynamicRaidTypeManager.clampWorldTimeTick(Integer.parseInt(value.trim()));
        }
        catch (NumberFormatException ex)
        {
            return fallback;
        }
    }

    /**
     * Lowercases and trims the input, keeps letters and digits, turns each run of other characters
     * into one underscore, and strips underscores at both ends. Example: " Night Raid #2 " becomes
     * night_raid_2, because the "#" after the space adds no second underscore. A result such as
     * "!!!" collapses to empty and becomes custom_raid, and non-ASCII letters are kept.
     */
    private String slugifyRaidId(String input)
    {
        if (input == null)
        {
            return "";
        }
        String normalized = input.trim().toLowerCase(Locale.ROOT);
        StringBuilder builder = new StringBuilder();
        boolean lastWasUnderscore = false;
        for (int i = 0; i < normalized.length(); i++)
        {
            char ch = normalized.charAt(i);
            if (Character.isLetterOrDigit(ch))
            {
                builder.append(ch);
                lastWasUnderscore = false;
            }
            else if (!lastWasUnderscore)
            {
                builder.append('_');
                lastWasUnderscore = true;
            }
        }
        String slug = builder.toString().replaceAll("^_+|_+$", "");
        return slug.isBlank() ? "custom_raid" : slug;
    }

    /**
     * Tries the base, then base_1, base_2 and so on until getById finds nothing or the candidate
     * equals currentId ignoring case. A null or blank base becomes custom_raid, and a null
     * currentId matches nothing.
     */
    private String resolveUniqueRaidId(String baseId, String currentId)
    {
        String normalizedBase = (baseId == null || baseId.isBlank()) ? "custom_raid" : baseId.trim().toLowerCase(Locale.ROOT);
        String candidate = normalizedBase;
        int suffix = 0;
        while (true)
        {
            RaidTypeDefinition existing = DynamicRaidTypeManager.getById(candidate);
            if (existing == null || candidate.equalsIgnoreCase(currentId))
            {
                return candidate;
            }
            suffix++;
            candidate = normalizedBase + "_" + suffix;
        }
    }

    /**
     * Returns the first id in sorted order, or minecraft:zombie when the list is empty.
     */
    private String firstEntity()
    {
        List<String> entities = getAllEntities();
        if (!entities.isEmpty())
        {
            return entities.get(0);
        }
        return "minecraft:zombie";
    }

    /**
     * Collects every key of BuiltInRegistries.f_256780_ as text and sorts the strings plainly, so
     * ordering goes by namespace first and then by path.
     */
    private List<String> getAllEntities()
    {
        List<String> entities = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.f_256780_.m_6566_())
        {
            entities.add(id.toString());
        }
        Collections.sort(entities);
        return entities;
    }

    /**
     * Passes the reload text through the f_108617_ of Minecraft.m_91087_()'s f_91074_, and does
     * nothing if either is null. Every save path here calls it after addOrReplace.
     */
    private void requestServerReload()
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.f_108617_ != null)
        {
            mc.f_91074_.f_108617_.m_246623_("minecoloniescustomraids reload");
        }
    }

    @Override
    public void m_7379_()
    {
        persistSelectedFull();
        super.m_7379_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick)
    {
        this.m_280273_(guiGraphics);

        panelWidth = getPanelWidth();
        panelHeight = getPanelHeight();
        panelX = (this.f_96543_ - panelWidth) / 2;
        panelY = (this.f_96544_ - panelHeight) / 2;
        narrowLayout = isNarrowLayout(panelWidth);
        int innerLeft = panelX + PAGE_PADDING;
        int innerRight = panelX + panelWidth - PAGE_PADDING;
        int viewportTop = panelY + PAGE_PADDING;
        int viewportBottom = panelY + panelHeight - PAGE_PADDING;

        // Colors are ARGB. The first fill is a border one pixel larger on each side than the body
        // fill drawn over it.
        guiGraphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xCC0A0A0A);
        guiGraphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, 0xCC10161D);

        // Header band covering the top 36 pixels of the panel, drawn beneath the scrollable
        // content.
        guiGraphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 36, 0xCC1D2A3A);
        guiGraphics.m_280509_(innerLeft, viewportTop, innerRight, viewportBottom, 0x66131A22);
        drawScrollBar(guiGraphics, panelX, panelY, panelWidth, panelHeight);
        // Clip widgets and labels to the scrollable viewport
        guiGraphics.m_280588_(innerLeft, viewportTop, innerRight, viewportBottom);

        // Widgets are drawn before labels, so labels end up on top where they overlap.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        renderPanelLabels(guiGraphics, innerLeft, innerRight, viewportTop, viewportBottom, mouseX, mouseY);

        guiGraphics.m_280618_();
    }

    /**
     * Draws text at the same scrolled positions as refreshWidgets, starting from pageTop, which
     * equals the widget y origin. Most info labels sit 12 pixels above their widget row.
     */
    private void renderPanelLabels(GuiGraphics guiGraphics, int innerLeft, int innerRight, int viewportTop,
                                   int viewportBottom, int mouseX, int mouseY)
    {
        int pageTop = viewportTop - contentScroll;
        guiGraphics.m_280056_(this.f_96547_, "MineColonies Custom Raids", innerLeft, pageTop, 0xFFF6D58B, false);
        guiGraphics.m_280056_(this.f_96547_,
                "Edit raid settings: mob composition, rename, tune level/weight, test.", innerLeft,
                pageTop + 16, 0xFFB8C7D9, false);

        RaidTypeDefinition selected = getSelected();
        if (selected != null)
        {
            // Mirrors the widget layout computed in refreshWidgets
            int navY = pageTop + 116;
            int statusY = navY + 48;
            int actionY = statusY + (narrowLayout ? 72 : 52);
            int wavesY = actionY + (narrowLayout ? 64 : 44);
            int nameY = wavesY + 36;
            int messagesHeaderY = nameY + 36;
            int chatY = messagesHeaderY + (narrowLayout ? 28 : 22);
            int victoryY = chatY + (narrowLayout ? 48 : 44);
            int defeatY = victoryY + (narrowLayout ? 48 : 44);
            int victoryCmdY = defeatY + (narrowLayout ? 48 : 44);
            int defeatCmdY = victoryCmdY + (narrowLayout ? 48 : 44);
            int scheduleY = defeatCmdY + (narrowLayout ? 48 : 44);
            int customFieldsY = scheduleY + 36;
            int tuningY = scheduleY + (narrowLayout ? 100 : 80);

            String composition = DynamicRaidTypeManager.formatCompositionSummary(selected);
            int waveCount = DynamicRaidTypeManager.getWaveCount(selected);
            guiGraphics.m_280056_(this.f_96547_, "Selected Raid: " + selected.displayName, innerLeft, pageTop + 42, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_,
                    "Waves: " + waveCount + " | Composition: " + composition
                            + " | " + (selected.enabled ? "Enabled" : "Disabled")
                            + " | " + DynamicRaidTypeManager.formatSpawnTimeModeLabel(selected),
                    innerLeft, pageTop + 56, 0xFFD9EFFC, false);
            guiGraphics.m_280056_(this.f_96547_,
                    "Min Colony Level: " + selected.minColonyRaidLevel
                            + " | Weight: " + selected.weight
                            + " | Native: " + (selected.minecoloniesRaidType == null ? "none" : selected.minecoloniesRaidType),
                    innerLeft, pageTop + 70, 0xFFC7FFC7, false);

            drawInfoLabel(guiGraphics, "Navigation", "Switch between raid templates and create new ones.",
                    innerLeft, navY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Raid Status", "Enable or disable this raid template.", innerLeft,
                    statusY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Spawn Schedule", List.of(
                    "Click to cycle: Night only, Day only, Day & night, or Custom.",
                    "World time ticks are 0-23999 per day (0 = sunrise, 6000 = noon, 13000 = night).",
                    "Custom: inclusive start/end ticks. If start > end, the window wraps past midnight.",
                    "Example: 1800 to 2500 = early morning only."), innerLeft, scheduleY - 12, mouseX, mouseY);

            if ("custom".equals(DynamicRaidTypeManager.normalizeSpawnTimeMode(selected)))
            {
                guiGraphics.m_280056_(this.f_96547_, "Start tick", innerLeft, customFieldsY - 12, 0xFF90A8C0, false);
                guiGraphics.m_280056_(this.f_96547_, "End tick",
                        narrowLayout ? innerLeft : innerLeft + ((innerRight - innerLeft) / 2) + 4,
                        (narrowLayout ? customFieldsY + 28 : customFieldsY) - 12, 0xFF90A8C0, false);
            }
            drawInfoLabel(guiGraphics, "Testing / Delete", "Test this raid now or remove the template.",
                    innerLeft, actionY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Raid Waves",
                    "Configure multi-wave composition, advance rules, and per-wave end hooks.",
                    innerLeft, wavesY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Raid Name", "Display name shown in UI and notifications.",
                    innerLeft, nameY - 12, mouseX, mouseY);
            // Placed on the header row itself rather than 12 above it, since no widget occupies
            // messagesHeaderY.
            drawInfoLabel(guiGraphics, "Message Placeholders", RAID_MESSAGE_PLACEHOLDER_TOOLTIP,
                    innerLeft, messagesHeaderY, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Chat Alert", "Broadcast to all players when this raid begins.",
                    innerLeft, chatY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Victory Message", "Sent when the final wave is cleared.",
                    innerLeft, victoryY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Defeat Message",
                    "Sent when all guards and citizens are dead and a raid mob is within 16 blocks of the town hall.",
                    innerLeft, defeatY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Victory Commands", "One command per line when the raid is won.",
                    innerLeft, victoryCmdY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Defeat Commands", "One command per line when the raid is lost.",
                    innerLeft, defeatCmdY - 12, mouseX, mouseY);

            drawInfoLabel(guiGraphics, "Level: " + selected.minColonyRaidLevel,
                    "Minimum colony raid level required for this raid.", innerLeft, tuningY - 12, mouseX, mouseY);
            drawInfoLabel(guiGraphics, "Weight: " + selected.weight,
                    "Selection chance weight when multiple raids are eligible.",
                    innerLeft, tuningY + (narrowLayout ? 52 : 28), mouseX, mouseY);
            // Shown until the scroll reaches maxContentScroll.
            if (contentScroll < maxContentScroll)
            {
                guiGraphics.m_280056_(this.f_96547_, "Scroll for more", innerRight - 90, viewportBottom - 10,
                        0xFF90A8C0, false);
            }
        }
        else
        {
            guiGraphics.m_280056_(this.f_96547_, "No raid types found. Click New Raid to create your first template.",
                    innerLeft, pageTop + 54, 0xFFFFB3B3, false);
        }
    }

    /**
     * Screen width minus PAGE_PADDING, clamped to 300..720; e.g. 854 gives 720, while 400 gives
     * 388, which selects the narrow layout.
     */
    private int getPanelWidth()
    {
        return Math.min(MAX_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, this.f_96543_ - PAGE_PADDING));
    }

    /**
     * Same rule for height, e.g. 480 gives 468 and 240 gives the minimum 260.
     */
    private int getPanelHeight()
    {
        return Math.min(MAX_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, this.f_96544_ - PAGE_PADDING));
    }

    private boolean isNarrowLayout(int panelWidth)
    {
        return panelWidth < 520;
    }

    /**
     * Sums the row heights plus top and bottom margins: 792 pixels in the wide layout and 952 in
     * the narrow one. It does not read the offsets from refreshWidgets, so the two must be kept in
     * step by hand.
     */
    private int calculatePageHeight(boolean narrowLayout)
    {
        int height = 202;
        height += (narrowLayout ? 72 : 52);
        height += 36;
        height += (narrowLayout ? 96 : 66);
        height += (narrowLayout ? 48 : 44);
        height += (narrowLayout ? 48 : 44);
        height += (narrowLayout ? 48 : 44);
        height += (narrowLayout ? 48 : 44);
        height += (narrowLayout ? 108 : 80);
        height += (narrowLayout ? 118 : 52);
        return height + 128;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta)
    {
        // Scrolls only when content overflows. A positive delta moves up 24 pixels and any other
        // value moves down 24, clamped to the range. Widgets are rebuilt at the new offset, and
        // the event is consumed only if the offset changed; otherwise the superclass handles it.
        if (maxContentScroll > 0)
        {
            int step = delta > 0 ? -24 : 24;
            int newScroll = Math.max(0, Math.min(maxContentScroll, contentScroll + step));
            if (newScroll != contentScroll)
            {
                contentScroll = newScroll;
                refreshWidgets();
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // Forces the native MineColonies raid type to "none"; returns true if the definition changed
    private boolean normalizeNativeRaidType(RaidTypeDefinition def)
    {
        if (def == null)
        {
            return false;
        }
        if (!"none".equalsIgnoreCase(def.minecoloniesRaidType))
        {
            def.minecoloniesRaidType = "none";
            return true;
        }
        if (def.minecoloniesRaidType == null)
        {
            def.minecoloniesRaidType = "none";
            return true;
        }
        return false;
    }

    /**
     * Single-line form that wraps the tooltip into a one-element list.
     */
    private void drawInfoLabel(GuiGraphics guiGraphics, String label, String tooltip, int x, int y,
                               int mouseX, int mouseY)
    {
        drawInfoLabel(guiGraphics, label, List.of(tooltip), x, y, mouseX, mouseY);
    }

    /**
     * Draws the label and then a [i] marker 4 pixels after it. The tooltip is queued when the
     * mouse is within one pixel of the marker horizontally and between 1 pixel above its top and
     * LINE_HEIGHT below it.
     */
    private void drawInfoLabel(GuiGraphics guiGraphics, String label, List<String> tooltipLines, int x, int y,
                               int mouseX, int mouseY)
    {
        guiGraphics.m_280056_(this.f_96547_, label, x, y, 0xFFE8F3FF, false);
        String icon = "[i]";
        int iconX = x + this.f_96547_.m_92895_(label) + 4;
        guiGraphics.m_280056_(this.f_96547_, icon, iconX, y, 0xFF8FC5FF, false);

        int iconWidth = this.f_96547_.m_92895_(icon);
        boolean hovered = mouseX >= iconX - 1 && mouseX <= iconX + iconWidth + 1
                && mouseY >= y - 1 && mouseY <= y + LINE_HEIGHT;
        if (hovered && !tooltipLines.isEmpty())
        {
            List<FormattedCharSequence> tooltip = new ArrayList<>(tooltipLines.size());
            for (String line : tooltipLines)
            {
                tooltip.add(Component.m_237113_(line).m_7532_());
            }
            // Deferred until the screen is drawn, after the viewport clip has ended.
            this.m_257959_(tooltip);
        }
    }

    /**
     * Thumb length is proportional to the visible share: trackHeight squared over trackHeight plus
     * maxContentScroll, at least 18. With a 476 track and 316 of scroll the thumb is 286 high and
     * travels 190, so a scroll of 158 places it 95 below the track top. The early return at zero
     * range also keeps the division from dividing by zero.
     */
    private void drawScrollBar(GuiGraphics guiGraphics, int panelX, int panelY, int panelWidth, int panelHeight)
    {
        if (maxContentScroll <= 0)
        {
            return;
        }
        // A 3-pixel track in the right padding, 7 pixels in from the panel edge and outside the
        // viewport clip.
        int trackX = panelX + panelWidth - 7;
        int trackY = panelY + PAGE_PADDING;
        int trackHeight = (panelY + panelHeight - PAGE_PADDING) - trackY;
        guiGraphics.m_280509_(trackX, trackY, trackX + 3, trackY + trackHeight, 0x66000000);
        int thumbHeight = Math.max(18, (trackHeight * trackHeight) / (trackHeight + maxContentScroll));
        int thumbRange = Math.max(1, trackHeight - thumbHeight);
        int thumbY = trackY + ((contentScroll * thumbRange) / maxContentScroll);
        guiGraphics.m_280509_(trackX, thumbY, trackX + 3, thumbY + thumbHeight, 0xFF8FB4D6);
    }
}
