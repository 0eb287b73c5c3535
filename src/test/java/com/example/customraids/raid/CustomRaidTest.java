/*
 * Runs custom raids end to end in the test launcher: each test stores the raid type frost through
 * store or as hand-written JSON, drives the game with act, then checks the log text in server and
 * the mobs that mobs() finds. Frost's messages and commands are made of placeholders, so each
 * expected string shows what each placeholder became.
 */
package com.example.customraids.raid;

import static org.junit.jupiter.api.Assertions.*;

import com.example.customraids.CustomRaidsMod;
import com.example.customraids.LauncherTestBase;
import com.example.customraids.config.DynamicRaidTypeManager;
import com.example.customraids.config.DynamicRaidTypeManager.RaidTypeDefinition;
import com.example.customraids.config.DynamicRaidTypeManager.RaidWaveDefinition;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class CustomRaidTest extends LauncherTestBase {
    /**
     * Makes a wave of exactly count zombies, since min and max are both count, with no delay after
     * it unless a test sets one.
     */
    private static RaidWaveDefinition wave(String mode, int count) {
        RaidWaveDefinition wave = new RaidWaveDefinition();
        wave.advanceMode = mode;
        wave.interWaveDelaySeconds = 0;
        wave.spawnEntries.add(DynamicRaidTypeManager.createSpawnEntry("minecraft:zombie", count, count));
        return wave;
    }

    /**
     * Each call replaces the stored type frost with one holding just these waves.
     */
    private static void store(RaidWaveDefinition... waves) {
        RaidTypeDefinition def = new RaidTypeDefinition();
        def.id = "frost";
        def.displayName = "Frost";
        def.chatMessage = "{raid} {entity} {count} {level}";
        def.victoryMessage = "{raid} won";
        def.defeatMessage = "{title} lost";
        def.victoryCommands = List.of("victory {raid}");
        def.defeatCommands = List.of("defeat {level}");
        def.waves.addAll(List.of(waves));
        DynamicRaidTypeManager.addOrReplace(def);
    }

    /**
     * Reads the entities afresh on each call, keeping Mob instances that pass m_6084_.
     */
    private List<Mob> mobs() {
        return StreamSupport.stream(host.server.m_129783_().m_8583_().spliterator(), false)
                .filter(e -> e instanceof Mob && e.m_6084_()).map(Mob.class::cast).toList();
    }

    @Test
    void reloadReadsHandEditedJsonAndForceRefusesAnUnknownId() throws Exception {
        Files.writeString(gameDir.resolve("config/mccustomraids-raid-types.json"), "[{\"id\":\"frost\",\"waves\":[{\"spawnEntries\":"
                + "[{\"entityId\":\"minecraft:husk\",\"minCount\":1,\"maxCount\":1}]}]}]");
        // Reload must come before force so that frost is known; the unknown id nope spawns
        // nothing, as the empty mobs() check shows.
        act("/minecoloniescustomraids reload", "/minecoloniescustomraids force nope");
        assertTrue(server.toString().contains("[to Dev] Reloaded 1 custom raid types."));
        assertTrue(server.toString().contains("[to Dev] Unknown custom raid type: nope"));
        assertTrue(mobs().isEmpty());
        act("/minecoloniescustomraids force frost");
        assertEquals(1, mobs().size());
    }

    @Test
    void testRaidStartsTheRaidWithItsAlertScaledMobsAndBossBar() {
        RaidWaveDefinition first = wave("all_defeated", 2);
        first.spawnEntries.add(DynamicRaidTypeManager.createSpawnEntry("minecraft:skeleton", 1, 1));
        store(first);
        act("config", "click Test Raid");
        // {entity} lists each entry as count and name (2 zombie, 1 skeleton), {count} is their sum
        // 3, and {level} reads 100.
        assertTrue(server.toString().contains("[chat] Frost 2 zombie, 1 skeleton 3 100"));
        assertTrue(server.toString().matches("(?s).*\\[bossbar] Frost - (North|South|East|West)[ a-zA-Z]* - Wave 1 shown to Dev.*"));
        assertEquals(3, mobs().size());
        // Each of the 3 mobs is expected at 30 for m_21233_ and 4.5 attack damage, and farther
        // than the bound 7 * 7 from 0, 65, 0 by m_123331_.
        for (Mob mob : mobs()) {
            assertEquals(30, mob.m_21233_());
            assertEquals(4.5, mob.m_21051_(Attributes.f_22281_).m_22135_());
            assertTrue(mob.m_20183_().m_123331_(new net.minecraft.core.BlockPos(0, 65, 0)) > 7 * 7);
        }
    }

    @Test
    void wavesEndByTheirAdvanceModeAfterTheirDelayAndDespawnTheirStragglersWhenSet() {
        RaidWaveDefinition first = wave("all_defeated", 2);
        first.interWaveDelaySeconds = 2;
        first.endMessage = "Wave {wave} of {wave_total} over";
        first.endCommands = List.of("mark {wave}");
        RaidWaveDefinition second = wave("kill_percent", 2);
        second.killPercent = 50;
        second.despawnRemainingOnNextWave = true;
        RaidWaveDefinition third = wave("timeout", 1);
        third.maxDurationSeconds = 3;
        RaidWaveDefinition fourth = wave("any", 1);
        fourth.killPercent = 0;
        fourth.maxDurationSeconds = 0;
        store(first, second, third, fourth);

        act("/minecoloniescustomraids force frost", "kill mobs", "tick 1");
        assertTrue(server.toString().contains("[chat] Wave 1 of 4 over"));
        assertTrue(server.toString().contains("Dev runs /mark 1"));
        // At 20 ticks a second the 2-second delay is 40 ticks: after 1 + 39 ticks wave 2 is not
        // yet there, and the next tick brings its 2 zombies.
        act("tick 39");
        assertTrue(mobs().isEmpty());
        act("tick 1");
        assertEquals(2, mobs().size());

        // Killing 1 of 2 meets killPercent 50; wave 2 despawns its straggler as wave 3 brings 1
        // zombie, so the count stays 1.
        act("kill mobs 1", "tick 2");
        assertEquals(1, mobs().size(), "the second wave's straggler is gone, the third wave's zombie is here");
        // Wave 3 ends by timeout after 3 seconds, 60 ticks: 59 ticks on, its zombie is still
        // alone, and 2 more bring wave 4, while wave 3's zombie stays because that wave leaves
        // despawnRemainingOnNextWave unset.
        act("tick 59");
        assertEquals(1, mobs().size());
        act("tick 2");
        assertEquals(2, mobs().size(), "the third wave's straggler stays beside the fourth wave's zombie");

        // With killPercent and maxDurationSeconds at 0, killing one of the two mobs does not end
        // the raid; only killing all of them does.
        act("kill mobs 1", "tick 1");
        assertFalse(server.toString().contains("won"));
        act("kill mobs", "tick 1");
        assertTrue(server.toString().contains("[chat] Frost won"));
        assertTrue(server.toString().contains("Dev runs /victory Frost"));
    }

    @Test
    void defeatComesOnlyOnceTheCitizensAreDeadAndARaiderReachesTheTownHall() {
        store(wave("all_defeated", 1));
        // 600 ticks (30 seconds) pass without defeat while the citizens live; once they die, one
        // tick brings the defeat message with {title} as Frost plus more words, and the command
        // with {level} 100.
        act("/minecoloniescustomraids force frost", "tick 600");
        assertFalse(server.toString().contains("lost"));
        act("kill citizens", "tick 1");
        assertTrue(server.toString().matches("(?s).*\\[chat] Frost - [ a-zA-Z]+ lost.*"));
        assertTrue(server.toString().contains("Dev runs /defeat 100"));
    }

    @Test
    void withRaidCommandsDisabledMessagesStillGoOut() throws Exception {
        // The toml is written before the new host is built, so the host starts with raid commands
        // off; messages still go out, but /victory is never run.
        Files.writeString(gameDir.resolve("config/mccustomraids-common.toml"), "[\"Custom Raid Settings\"]\nenableRaidCommands = false\n");
        host = new Main(gameDir, CustomRaidsMod.class);
        store(wave("all_defeated", 1));
        act("/minecoloniescustomraids force frost", "kill mobs", "tick 1");
        assertTrue(server.toString().contains("[chat] Frost won"));
        assertFalse(server.toString().contains("runs /victory"));
    }
}
