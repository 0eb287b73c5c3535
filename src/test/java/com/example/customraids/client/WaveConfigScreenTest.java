/*
 * Tests the wave editor, which each test opens from a freshly created custom_raid_1. The actions
 * edit wave names, advance modes, spawn entries and end messages. The assertions read stored waves
 * back through raid and wave, or read drawn positions out of the shown screen with drawnAt.
 */
package com.example.customraids.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.customraids.LauncherTestBase;
import com.example.customraids.config.DynamicRaidTypeManager.RaidSpawnEntry;
import com.example.customraids.config.DynamicRaidTypeManager.RaidWaveDefinition;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WaveConfigScreenTest extends LauncherTestBase {
    @BeforeEach
    void openWaves() {
        act("click New Raid", "click Edit Waves... (1)");
    }

    private static RaidWaveDefinition wave(int index) {
        return raid("custom_raid_1").waves.get(index);
    }

    /** The y at which the shown screen draws the text; a button's label is drawn 6 px into its 20 px box. */
    private static int drawnAt(String shown, String text) {
        // The pattern matches shown lines of the form "y=  N x=  M  text" and captures N; the text
        // is quoted so that brackets in button labels match literally.
        Matcher line = Pattern.compile("y=\\s*(\\d+) x=\\s*\\d+  " + Pattern.quote(text)).matcher(shown);
        assertTrue(line.find(), shown);
        return Integer.parseInt(line.group(1));
    }

    @Test
    void wavesAreAddedNamedSteppedAndNeverRemovedBelowOne() {
        // Add Wave stores the typed name First on wave 1 and appends wave 2 with an empty name,
        // which becomes the selected wave.
        act("type Wave Name=First", "click Add Wave");
        assertEquals("", wave(1).displayName);
        // Wave > from the last wave wraps to the first and stores Vanguard on wave 2.
        act("type Wave Name=Vanguard", "click Wave >");
        assertTrue(act("show").contains("Custom Raid 1 — Wave 1/2"));
        act("click < Wave");
        assertTrue(act("show").contains("Custom Raid 1 — Wave 2/2"));
        assertEquals("Vanguard", wave(1).displayName);
        // Two removals starting from two waves still leave one wave, so the last wave cannot be
        // removed; the wave left is First.
        act("click Remove Wave", "click Remove Wave");
        assertEquals(1, raid("custom_raid_1").waves.size());
        assertEquals("First", wave(0).displayName);
    }

    @Test
    void advanceModeShowsItsTimingFieldsAndValuesAreClamped() {
        // The advance button's label names the current mode, and each click moves to the next: all
        // defeated, then % killed, which shows Kill %, then timeout, which shows Max duration,
        // then any, which shows both.
        act("click Advance When: All defeated", "type Kill %=250");
        assertTrue(act("show").contains("fields: Wave Name, Kill % (focused), Delay sec,"));
        act("click Advance When: % killed", "type Max duration sec=9999");
        assertTrue(act("show").contains("fields: Wave Name, Max duration sec (focused), Delay sec,"));
        act("click Advance When: Timeout", "type Delay sec=9999", "click Despawn: Off");
        assertTrue(act("show").contains("fields: Wave Name, Kill %, Max duration sec, Delay sec,"));
        // Out-of-range input is clamped: Kill % 250 becomes 100, max duration 9999 becomes 3600
        // seconds, and delay 9999 becomes 600 seconds.
        RaidWaveDefinition wave = wave(0);
        assertEquals("any", wave.advanceMode);
        assertEquals(100, wave.killPercent);
        assertEquals(3600, wave.maxDurationSeconds);
        assertEquals(600, wave.interWaveDelaySeconds);
        assertTrue(wave.despawnRemainingOnNextWave);
    }

    @Test
    void spawnEntriesTakeTheBestMatchAndKeepTheirCountsInOrder() {
        // A partial id shows the best registered match, and key 257 takes that match; a later text
        // with no match followed by Apply leaves the entity at minecraft:skeleton.
        assertTrue(act("type Mob ID=skel", "show").contains("( -> minecraft:skeleton)"));
        act("key 257", "type Mob ID=nothing like it", "click Apply");
        assertEquals("minecraft:skeleton", wave(0).spawnEntries.get(0).entityId);

        // Min - twice, Min + four times and Max - once end at 4 and 4, so the max is kept at or
        // above the min.
        act("click Min -", "click Min -", "click Min +", "click Min +", "click Min +", "click Min +", "click Max -");
        RaidSpawnEntry entry = wave(0).spawnEntries.get(0);
        assertEquals(List.of(4, 4), List.of(entry.minCount, entry.maxCount));

        // Remove on the only entry followed by Add Mob leaves two entries, so the last entry is
        // never removed; the new entry is minecraft:creeper.
        act("click Remove", "click Add Mob");
        assertEquals(2, wave(0).spawnEntries.size());
        assertEquals("minecraft:creeper", wave(0).spawnEntries.get(1).entityId);
        // After Remove#1 the creeper is the first entry, so the skeleton entry is the one removed.
        act("click Remove#1");
        assertEquals("minecraft:creeper", wave(0).spawnEntries.get(0).entityId);
    }

    @Test
    void narrowSpawnEntryRowsStartBelowThePreviousRowsButtons() {
        String shown = act("click Add Mob", "size 400 600", "show");
        // At width 400 the rows stack. A button's text is drawn 6 px into its 20 px box, so Max -
        // text + 14 is that button's bottom edge, and the second mob's label must start at or
        // below it.
        assertTrue(drawnAt(shown, "Mob 2: ") >= drawnAt(shown, "[Max -]") + 14, shown);
    }

    @Test
    void endMessageAndCommandsAreStoredAndBackShowsTheNewWaveCount() {
        // The end message and commands typed on the new wave 2 are stored when Back is pressed,
        // and the raid screen's button then shows the count 2.
        act("click Add Wave", "type End Message=Wave {wave} cleared", "type End Commands=say one | say two", "click Back");
        assertEquals("Wave {wave} cleared", wave(1).endMessage);
        assertEquals(List.of("say one", "say two"), wave(1).endCommands);
        assertTrue(act("show").contains("[Edit Waves... (2)]"));
    }
}
