/*
 * Constructs the mod against a temporary game folder that holds a hand-written common TOML. It
 * then checks that an in-range value is loaded, that an out-of-range value is corrected both in
 * memory and in the file, that a config screen factory is exposed, and that common setup handlers
 * run.
 */
package com.example.customraids;

import static org.junit.jupiter.api.Assertions.*;

import com.example.customraids.client.RaidConfigScreen;
import com.example.customraids.config.CustomRaidConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomRaidsModTest {
    @TempDir
    Path gameDir;

    @Test
    void constructingTheModRegistersItsConfigAndConfigScreen() throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        Path toml = gameDir.resolve("config/mccustomraids-common.toml");
        Files.createDirectories(toml.getParent());
        Files.writeString(toml, "[\"Custom Raid Settings\"]\nraidChance = 7\nmaxEntitiesPerRaid = 99\n");

        FMLModContainer container = new FMLModContainer(CustomRaidsMod.class);
        container.constructMod();

        // A person's edit takes effect; a value out of range gets its default back in the file.
        assertEquals(7, CustomRaidConfig.RAID_CHANCE.get());
        // The getter also returns 3 rather than 99, so the rejected value is not used in memory
        // either.
        assertEquals(3, CustomRaidConfig.MAX_ENTITIES_PER_RAID.get());
        String written = Files.readString(toml);
        assertTrue(written.contains("maxEntitiesPerRaid = 3"), written);
        // Rewriting the file also puts back the comment text for the legacy timing setting, which
        // the hand-written file lacked.
        assertTrue(written.contains("# Legacy timing only: chance per raid tick"), written);

        ConfigScreenHandler.ConfigScreenFactory factory =
                container.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        // The factory builds a RaidConfigScreen even when both of its arguments are null.
        assertInstanceOf(RaidConfigScreen.class, factory.screenFunction().apply(null, null));
        // Common setup is posted last only to check that its handlers run without throwing;
        // nothing is asserted after it.
        container.getEventBus().post(new FMLCommonSetupEvent());
    }
}
