package com.example.customraids.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Carries the common config written under the mod's earlier id over to the current one.
 */
public final class LegacyConfigMigration {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final String LEGACY_MOD_ID = "minecoloniescustomraids";

    private LegacyConfigMigration() {}

    /**
     * Copies config/minecoloniescustomraids-common.toml to config/&lt;modId&gt;-common.toml, only
     * when the legacy file exists and the new one does not yet.
     */
    public static void migrateCommonConfig(String modId) {
        Path configDir = FMLPaths.CONFIGDIR.get();
        Path legacy = configDir.resolve(LEGACY_MOD_ID + "-common.toml");
        Path target = configDir.resolve(modId + "-common.toml");
        if (!Files.exists(legacy) || Files.exists(target)) {
            return;
        }
        try {
            Files.copy(legacy, target);
            LOGGER.info("Migrated legacy config {} to {}", legacy.getFileName(), target.getFileName());
        } catch (IOException ex) {
            LOGGER.warn("Could not migrate legacy config {}: {}", legacy, ex.getMessage());
        }
    }
}
