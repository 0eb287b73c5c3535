/*
 * Unit tests for the static raid type store and its helpers, each one starting from an empty store
 * in a temporary game folder. They cover add, replace, remove and reload against the JSON file,
 * filling of message placeholders, the single-line form of command lists, and the spawn time and
 * advance mode cycles together with the fields each mode shows.
 */
package com.example.customraids.config;

import static org.junit.jupiter.api.Assertions.*;

import com.example.customraids.config.DynamicRaidTypeManager.RaidTypeDefinition;
import com.example.customraids.config.DynamicRaidTypeManager.RaidWaveDefinition;
import com.example.customraids.config.DynamicRaidTypeManager.SpawnInstruction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DynamicRaidTypeManagerTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void emptyStore() {
        FMLPaths.loadAbsolutePaths(gameDir);
        // With no JSON file in the new folder, reloading empties the store of anything left by an
        // earlier test.
        DynamicRaidTypeManager.reload();
    }

    private static RaidTypeDefinition raid(String id, String name) {
        RaidTypeDefinition def = new RaidTypeDefinition();
        def.id = id;
        def.displayName = name;
        // The default wave's first spawn entry is minecraft:zombie with a max count of 3, as the
        // read-back below checks.
        def.waves.add(DynamicRaidTypeManager.createDefaultWave());
        return def;
    }

    @Test
    void raidTypesAreStoredReplacedRemovedAndReadBackFromTheFile() throws Exception {
        assertTrue(DynamicRaidTypeManager.listAll().isEmpty());
        DynamicRaidTypeManager.addOrReplace(raid("frost", "Frost"));
        DynamicRaidTypeManager.addOrReplace(raid("fire", "Fire"));
        // Replacing frost keeps its first position, so the list reads Frost Giants then Fire.
        DynamicRaidTypeManager.addOrReplace(raid("frost", "Frost Giants"));
        assertEquals(List.of("Frost Giants", "Fire"), DynamicRaidTypeManager.listAll().stream().map(d -> d.displayName).toList());
        // remove returns true only when an entry with the id was present.
        assertTrue(DynamicRaidTypeManager.remove("fire"));
        assertFalse(DynamicRaidTypeManager.remove("fire"));

        Path file = gameDir.resolve("config/mccustomraids-raid-types.json");
        // A hand edit to the file followed by a reload shows the store is rebuilt from disk;
        // reload returns the number of raid types it read.
        Files.writeString(file, Files.readString(file).replace("Frost Giants", "Ice Giants"));
        assertEquals(1, DynamicRaidTypeManager.reload());
        RaidTypeDefinition read = DynamicRaidTypeManager.getById("frost");
        assertEquals("Ice Giants", read.displayName);
        assertEquals("minecraft:zombie", read.waves.get(0).spawnEntries.get(0).entityId);
        assertEquals(3, read.waves.get(0).spawnEntries.get(0).maxCount);

        Files.delete(file);
        // With the file gone, reload finds nothing and returns 0.
        assertEquals(0, DynamicRaidTypeManager.reload());
    }

    @Test
    void messagePlaceholdersAreFilled() {
        RaidTypeDefinition def = raid("frost", "Frost");
        def.waves.get(0).displayName = "Vanguard";
        def.waves.add(new RaidWaveDefinition());
        List<SpawnInstruction> plan = List.of(new SpawnInstruction("minecraft:zombie", 3), new SpawnInstruction("minecraft:husk", 1));
        // Worked trace: {title} joins the name Frost Giants and the location with " - ", and
        // {entity} lists each instruction as its count and the id without its namespace. {count}
        // is the passed 9, not the plan's total of 4, and {level} is 40. The 0-based wave index 0
        // shows as 1 over a total of 2, and {wave_progress} is 25 from the last two arguments, 4
        // and 3.
        assertEquals("Frost Giants|Frost Giants - North East|North East|3 zombie, 1 husk|9|40|1/2|Vanguard|25",
                DynamicRaidTypeManager.formatRaidMessage(def,
                        "{raid}|{title}|{location}|{entity}|{count}|{level}|{wave}/{wave_total}|{wave_name}|{wave_progress}",
                        "Frost Giants", "North East", 40, 9, plan, 0, 2, 4, 3));
        // Index 1 picks the second wave, whose empty name shows as Wave 2, and the two trailing
        // zeros give a progress of 0.
        assertEquals("Wave 2 0", DynamicRaidTypeManager.formatRaidMessage(def, "{wave_name} {wave_progress}",
                "Frost", "", 0, 0, List.of(), 1, 2, 0, 0));
    }

    @Test
    void commandsSurviveASingleLineFieldAndDropBlanks() {
        List<String> commands = List.of("say {raid} won", "give @p minecraft:diamond 1");
        // The joined form has no newline, so it fits a single-line text field, and parsing it
        // gives back the same list.
        String line = DynamicRaidTypeManager.formatMultilineCommands(commands);
        assertFalse(line.contains("\n"));
        assertEquals(commands, DynamicRaidTypeManager.parseMultilineCommands(line));
        // Parsing splits at both | and newlines, trims each piece and drops the blank ones: " a ||
        // \nb | " gives a and b.
        assertEquals(List.of("a", "b"), DynamicRaidTypeManager.parseMultilineCommands(" a ||  \nb | "));
    }

    @Test
    void modesCycleAndShowTheirFields() {
        RaidTypeDefinition def = raid("a", "A");
        // From an unknown mode, the next cycle lands on day_only.
        def.spawnTimeMode = "bogus";
        DynamicRaidTypeManager.cycleSpawnTimeMode(def);
        assertEquals("day_only", def.spawnTimeMode);
        DynamicRaidTypeManager.cycleSpawnTimeMode(def);
        DynamicRaidTypeManager.cycleSpawnTimeMode(def);
        // Three cycles from the unknown value reach custom, and a fourth wraps around to
        // night_only.
        assertEquals("custom", DynamicRaidTypeManager.normalizeSpawnTimeMode(def));
        DynamicRaidTypeManager.cycleSpawnTimeMode(def);
        assertEquals("night_only", def.spawnTimeMode);
        // Any tick past the end of a day is clamped to 23999.
        assertEquals(23999, DynamicRaidTypeManager.clampWorldTimeTick(99999));

        RaidWaveDefinition wave = def.waves.get(0);
        // Each row records whether Kill % and Max duration show before the next cycle; four cycles
        // visit all four modes and return to all_defeated.
        boolean[][] shown = new boolean[4][];
        for (int i = 0; i < 4; i++) {
            shown[i] = new boolean[] {DynamicRaidTypeManager.showsKillPercentField(wave), DynamicRaidTypeManager.showsMaxDurationField(wave)};
            DynamicRaidTypeManager.cycleAdvanceMode(wave);
        }
        assertArrayEquals(new boolean[][] {{false, false}, {true, false}, {false, true}, {true, true}}, shown);
        assertEquals("all_defeated", wave.advanceMode);
    }
}
