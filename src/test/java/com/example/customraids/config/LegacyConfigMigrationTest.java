/*
 * Checks the carry-over of the common config from its older file name; a legacy TOML with
 * raidChance = 7 is written before each test. Constructing the mod must bring that value into the
 * config it registers, while a direct call to the migration leaves an existing current file
 * exactly as it was.
 */
package com.example.customraids.config;

import static org.junit.jupiter.api.Assertions.*;

import com.example.customraids.CustomRaidsMod;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacyConfigMigrationTest {
    @TempDir
    Path gameDir;
    Path legacy;
    Path current;

    @BeforeEach
    void writeLegacyConfig() throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        legacy = gameDir.resolve("config/minecoloniescustomraids-common.toml");
        current = gameDir.resolve("config/mccustomraids-common.toml");
        Files.createDirectories(legacy.getParent());
        Files.writeString(legacy, "[\"Custom Raid Settings\"]\nraidChance = 7\n");
    }

    @Test
    void legacyConfigIsCarriedOverBeforeTheConfigIsRegistered() throws Exception {
        new FMLModContainer(CustomRaidsMod.class).constructMod();
        // Reading 7 through the registered value shows the legacy file was copied before
        // registration, since no current file existed.
        assertEquals(7, CustomRaidConfig.RAID_CHANCE.get());
    }

    @Test
    void existingConfigIsLeftAlone() throws Exception {
        Files.writeString(current, "[\"Custom Raid Settings\"]\nraidChance = 9\n");
        LegacyConfigMigration.migrateCommonConfig(CustomRaidsMod.MOD_ID);
        // Because the current file already exists, the legacy raidChance of 7 does not overwrite
        // its 9.
        assertEquals("[\"Custom Raid Settings\"]\nraidChance = 9\n", Files.readString(current));
    }
}
