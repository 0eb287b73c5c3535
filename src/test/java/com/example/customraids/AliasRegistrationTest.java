/*
 * Checks how the mod turns raid types from the JSON store into colony event type aliases. A file
 * with three ids is written before the mod is constructed, and then register events for two
 * registries are posted to the mod's event bus. Only the colonyeventtypes registry receives
 * entries, the ids are normalized, one id gets no alias, and a second posting of the same event
 * adds nothing.
 */
package com.example.customraids;

import static org.junit.jupiter.api.Assertions.*;

import com.minecolonies.api.colony.colonyEvents.registry.ColonyEventTypeRegistryEntry;
import com.minecolonies.core.colony.events.raid.norsemenevent.NorsemenRaidEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AliasRegistrationTest {
    @TempDir
    Path gameDir;

    @Test
    void registersOneAliasPerStoredRaidTypeOnlyInTheColonyEventRegistryOnce() throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        Files.createDirectories(gameDir.resolve("config"));
        // " Frost Giants " becomes minecolonies:frost_giants (trimmed, lowercased, space turned
        // into an underscore), custom_raid keeps its name, and bad:id gets no alias. The assertion
        // below lists custom_raid first, even though it comes second in the file.
        Files.writeString(gameDir.resolve("config/mccustomraids-raid-types.json"),
                "[{\"id\":\" Frost Giants \"},{\"id\":\"custom_raid\"},{\"id\":\"bad:id\"}]");
        FMLModContainer container = new FMLModContainer(CustomRaidsMod.class);
        container.constructMod();

        Map<ResourceLocation, Object> blocks = new LinkedHashMap<>();
        container.getEventBus().post(new RegisterEvent(ResourceKey.m_135788_(new ResourceLocation("minecraft", "block")), blocks));
        // A register event for any registry other than colonyeventtypes gets no entries from the
        // mod.
        assertTrue(blocks.isEmpty());

        Map<ResourceLocation, Object> entries = new LinkedHashMap<>();
        container.getEventBus().post(new RegisterEvent(ResourceKey.m_135788_(new ResourceLocation("minecolonies", "colonyeventtypes")), entries));
        assertEquals(List.of("minecolonies:custom_raid", "minecolonies:frost_giants"),
                entries.keySet().stream().map(ResourceLocation::toString).toList());
        ColonyEventTypeRegistryEntry frost = (ColonyEventTypeRegistryEntry) entries.get(new ResourceLocation("minecolonies", "frost_giants"));
        assertEquals(new ResourceLocation("minecolonies", "frost_giants"), frost.getRegistryName());
        // Deserializing through the alias yields a NorsemenRaidEvent, even with a null colony and
        // an empty tag.
        assertInstanceOf(NorsemenRaidEvent.class, frost.deserializeEvent(null, new CompoundTag()));

        Map<ResourceLocation, Object> again = new LinkedHashMap<>();
        container.getEventBus().post(new RegisterEvent(ResourceKey.m_135788_(new ResourceLocation("minecolonies", "colonyeventtypes")), again));
        // Posting the same registry event a second time registers nothing, so each alias is added
        // once per constructed mod.
        assertTrue(again.isEmpty());
    }
}
