/*
 * Drives the raid config screen through text actions and checks both what the screen shows and
 * what ends up in the raid type store. Clicking and typing edit the selected raid, and navigating
 * or opening Edit Waves stores what was typed. Delete and Test Raid send commands that show up in
 * the console buffer.
 */
package com.example.customraids.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.customraids.LauncherTestBase;
import com.example.customraids.config.DynamicRaidTypeManager;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class RaidConfigScreenTest extends LauncherTestBase {
    @Test
    void emptyStoreSaysSoAndNewRaidCreatesTheNextNumberedRaid() {
        // New Raid numbers ids from 1: the first raid is custom_raid_1 with one wave, the second
        // is custom_raid_2 named Custom Raid 2, and each new raid becomes the selected one.
        assertTrue(act("show").contains("No raid types found"));
        act("click New Raid");
        assertEquals(1, raid("custom_raid_1").waves.size());
        act("click New Raid");
        assertEquals("Custom Raid 2", raid("custom_raid_2").displayName);
        assertTrue(act("show").contains("Selected Raid: Custom Raid 2"));
    }

    @Test
    void navigationWrapsAndKeepsWhatWasTyped() {
        // Three raids are made and the third is selected; Raid > past the last raid wraps to the
        // first and keeps the chat message typed before the move.
        act("click New Raid", "click New Raid", "click New Raid", "type Chat Message=Run!", "click Raid >");
        assertTrue(act("show").contains("Selected Raid: Custom Raid 1"));
        // < Raid from the first raid wraps back to the third.
        act("click < Raid");
        assertTrue(act("show").contains("Selected Raid: Custom Raid 3"));
        assertEquals("Run!", raid("custom_raid_3").chatMessage);
    }

    @Test
    void typedNameRenamesTheIdOnNavigationAndEditWaves() throws Exception {
        // Both raids are given the name Night Stalkers!, one committed by Raid > and the other by
        // Edit Waves. The id is lowercased, the ! dropped and the space turned into an underscore,
        // and the clash between the two is settled with the suffix _1.
        act("click New Raid", "click New Raid", "type Raid Name=Night Stalkers!", "click Raid >");
        act("type Raid Name=Night Stalkers!", "click Edit Waves... (1)");
        assertEquals(List.of("night_stalkers", "night_stalkers_1"),
                DynamicRaidTypeManager.listAll().stream().map(d -> d.id).toList());
        // The file on disk no longer holds either old id, so a rename replaces the entry rather
        // than adding a copy.
        assertFalse(Files.readString(gameDir.resolve("config/mccustomraids-raid-types.json")).contains("custom_raid_"));
    }

    @Test
    void statusLevelWeightScheduleMessagesAndCommandsAreStored() {
        // Level + followed by twenty Level - clicks leaves the level at 0; twenty Weight - clicks
        // followed by one Weight + gives 2, so the weight stops at 1.
        act("click New Raid", "click Status: Enabled", "click Level +");
        for (int i = 0; i < 20; i++) {
            act("click Level -", "click Weight -");
        }
        act("click Weight +");
        DynamicRaidTypeManager.RaidTypeDefinition def = raid("custom_raid_1");
        assertFalse(def.enabled);
        assertEquals(0, def.minColonyRaidLevel);
        assertEquals(2, def.weight);

        // After two clicks the schedule is in a mode with no tick fields, so typing Start tick=500
        // leaves spawnTimeStart at 0.
        act("click Schedule: Night only", "click Schedule: Day only");
        assertFalse(act("show").contains("Start tick"));
        act("type Start tick=500");
        assertEquals(0, raid("custom_raid_1").spawnTimeStart);
        // One more click reaches the custom mode, which shows both tick fields; 99999 is clamped
        // to 23999, the last tick of a day, while 1800 is kept.
        act("click Schedule: Day & night", "type Start tick=99999", "type End tick=1800");
        assertTrue(act("show").contains("fields: Start tick, End tick"));
        // The defeat commands, typed on one line, are split at each | and trimmed into a list.
        act("type Victory Message={title} won", "type Defeat Message=lost", "type Defeat Commands=say a | say b");
        def = raid("custom_raid_1");
        assertEquals("custom", def.spawnTimeMode);
        assertEquals(23999, def.spawnTimeStart);
        assertEquals(1800, def.spawnTimeEnd);
        assertEquals("{title} won", def.victoryMessage);
        assertEquals("lost", def.defeatMessage);
        assertEquals(List.of("say a", "say b"), def.defeatCommands);
    }

    @Test
    void deleteSelectsThePreviousRaidTestRaidForcesAndChangesReload() {
        act("click New Raid", "click New Raid", "click New Raid", "click < Raid");
        // Clearing the buffer means the checks below see only what Delete and Test Raid send.
        server.reset();
        // Raid 2 is selected when Delete is clicked; it is removed, the previous raid becomes
        // selected, and a reload command is sent.
        act("click Delete");
        assertNull(raid("custom_raid_2"));
        assertTrue(act("show").contains("Selected Raid: Custom Raid 1"));
        assertTrue(server.toString().contains("Dev runs /minecoloniescustomraids reload"));
        act("click Test Raid");
        assertTrue(server.toString().contains("Dev runs /minecoloniescustomraids force custom_raid_1"));
    }

    @Test
    void scrollStopsAtItsEndsTooltipsShowAndNarrowWindowsUseTheNarrowLayout() {
        act("click New Raid", "size 400 300");
        // At 400 by 300 the narrow layout places Raid > at x 110, y 140.
        assertTrue(act("show").contains("y= 140 x= 110  [Raid >]"));
        act("size 640 360");
        String top = act("show");
        // Scrolling up at the top changes nothing on screen.
        act("scroll 1");
        assertEquals(top, act("show"));
        // Forty steps down reaches the bottom, where one more step changes nothing.
        for (int i = 0; i < 40; i++) {
            act("scroll -1");
        }
        String bottom = act("show");
        assertTrue(bottom.contains("y= 250 x=  18  [Weight -]"), bottom);
        act("scroll -1");
        assertEquals(bottom, act("show"));
        // Hovering at 85,195 at the bottom scroll offset shows the level tooltip.
        assertTrue(act("show 85 195").contains("tooltip: Minimum colony raid level required for this raid."));
        act("scroll 1");
        // One step back up moves Weight - from y 250 to y 274, so a scroll step is 24 pixels.
        assertTrue(act("show").contains("y= 274 x=  18  [Weight -]"));
    }
}
