/*
 * Checks when raids start on their own: restartWith rewrites the common toml and builds a new
 * host, store adds a one-wave raid type whose chat line is "raid" plus its id, and count tallies a
 * text in the log. The cases are night timing with its filters, legacy chance-and-cooldown timing
 * with weighted picks, and the master switch.
 */
package com.example.customraids.raid;

import static org.junit.jupiter.api.Assertions.*;

import com.example.customraids.CustomRaidsMod;
import com.example.customraids.LauncherTestBase;
import com.example.customraids.config.DynamicRaidTypeManager;
import com.example.customraids.config.DynamicRaidTypeManager.RaidTypeDefinition;

import java.nio.file.Files;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class RaidSchedulerTest extends LauncherTestBase {
    private void restartWith(String settings) throws Exception {
        Files.writeString(gameDir.resolve("config/mccustomraids-common.toml"), "[\"Custom Raid Settings\"]\n" + settings);
        host = new Main(gameDir, CustomRaidsMod.class);
        server.reset();
    }

    private static RaidTypeDefinition store(String id, String schedule, int level, int weight) {
        RaidTypeDefinition def = new RaidTypeDefinition();
        def.id = id;
        def.displayName = id;
        def.chatMessage = "raid " + id;
        def.spawnTimeMode = schedule;
        def.minColonyRaidLevel = level;
        def.weight = weight;
        def.waves.add(DynamicRaidTypeManager.createDefaultWave());
        DynamicRaidTypeManager.addOrReplace(def);
        return def;
    }

    /**
     * The limit -1 keeps trailing empty parts, so n hits give n + 1 parts even when the text ends
     * the log; quote makes the brackets literal.
     */
    private int count(String text) {
        return server.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void atNightfallOnceTheMinimumNightsPassedOnlyEligibleRaidTypesCome() throws Exception {
        restartWith("minimumNightsBetweenRaids = 2\naverageNightsBetweenRaids = 2\n");
        // Only night qualifies: off is disabled, day runs by day, veteran needs raid level 101
        // where night needs 100, and custom's window runs from 23000 round to 12999, just short of
        // 13000.
        store("night", "night_only", 100, 1);
        store("off", "day_and_night", 0, 1).enabled = false;
        store("day", "day_only", 0, 1);
        store("veteran", "night_only", 101, 1);
        RaidTypeDefinition custom = store("custom", "custom", 0, 1);
        custom.spawnTimeStart = 23000;
        custom.spawnTimeEnd = 12999;
        DynamicRaidTypeManager.addOrReplace(custom);

        // 13000 ticks reach the first nightfall; the later steps of one and then two 24000-tick
        // days add nightfalls, and a raid is expected on every second night.
        act("tick 13000");
        assertEquals(0, count("[chat] raid"), "one night is below the minimum of two");
        act("tick 24000");
        assertEquals(1, count("[chat] raid night"));
        act("tick 48000");
        assertEquals(2, count("[chat] raid night"));
        assertEquals(2, count("[chat] raid"));
    }

    @Test
    void legacyTimingKeepsTheCooldownAndPicksByWeight() throws Exception {
        // 1000 ticks are 50 seconds; with raidChance 1 the first check raids, and the 10-second
        // cooldown allows the next ones only at 11, 21, 31 and 41, with 51 past the end.
        restartWith("useMinecoloniesRaidTiming = false\nraidChance = 1\nraidCooldownSeconds = 10\n");
        store("often", "day_and_night", 0, 3);
        act("tick 1000");
        assertEquals(5, count("[chat] raid often"), "seconds 1, 11, 21, 31 and 41");

        restartWith("useMinecoloniesRaidTiming = false\nraidChance = 1\nraidCooldownSeconds = 0\n");
        store("rare", "day_and_night", 0, 1);
        act("tick 4000");
        double often = count("[chat] raid often");
        // often, stored before the restart, is still there, so the 200 one-a-second raids of 4000
        // ticks split between often and rare.
        assertEquals(200, often + count("[chat] raid rare"));
        assertTrue(often / 200 > 0.6 && often / 200 < 0.9, "weight 3 of 4: " + often);

        restartWith("useMinecoloniesRaidTiming = false\nraidChance = 1000\nraidCooldownSeconds = 0\n");
        act("tick 2000");
        assertTrue(count("[chat] raid") <= 3, "about one raid in ten at 1 in 1000 a second for 100 seconds");
    }

    @Test
    void noRaidComesByItselfWhileCustomRaidsAreDisabledButForceStillWorks() throws Exception {
        // These settings would otherwise raid every second, so no raid in 400 ticks shows that the
        // switch stops automatic raids.
        restartWith("enableCustomRaids = false\nuseMinecoloniesRaidTiming = false\nraidChance = 1\nraidCooldownSeconds = 0\n");
        store("often", "day_and_night", 0, 1);
        act("tick 400");
        assertEquals(0, count("[chat] raid"));
        act("/minecoloniescustomraids force often");
        assertEquals(1, count("[chat] raid often"));
    }
}
