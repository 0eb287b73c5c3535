/*
 * Registers the mod's common config, client config screens, setup listeners, raid commands and the
 * server-tick raid handler when the mod is constructed. It also adds raid type aliases to the
 * MineColonies colony event type registry while that registry is being built. Each alias id comes
 * from a fixed minecolonies:custom_raid plus one per DynamicRaidTypeManager definition, and every
 * alias deserializes through NorsemenRaidEvent.loadFromNBT. MineColonies classes are reached only
 * through reflection, so any failure is logged and the game keeps loading.
 */
package com.example.customraids;

import com.example.customraids.client.ClientConfigScreens;
import com.example.customraids.config.CustomRaidConfig;
import com.example.customraids.config.DynamicRaidTypeManager;
import com.example.customraids.config.LegacyConfigMigration;
import com.example.customraids.raid.CustomRaidManager;
import com.example.customraids.raid.RaidCommands;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CustomRaids - A MineColonies addon that registers configurable
 * custom raid types.
 */
@Mod("mccustomraids")
public class CustomRaidsMod {

    public static final String MOD_ID = "mccustomraids";
    public static final String MOD_VERSION = "2.3.0";
    public static final String MOD_RELEASE = "v2.3-forge-1.20.1";
    /**
     * Used only in the setup log line.
     */
    private static final String COMMON_CONFIG_NAME = "mccustomraids-common.toml";
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Registry name that onRegisterEvent compares each event's key against.
     */
    private static final ResourceLocation MINECOLONIES_EVENT_TYPES = new ResourceLocation("minecolonies", "colonyeventtypes");
    /**
     * Static, so it outlives any one mod instance; it turns true only after every alias has been
     * handed to event.register, so a failed attempt leaves it false.
     */
    private static boolean customRaidTypesRegistered = false;

    public CustomRaidsMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Migrate legacy common config before it is registered.
        LegacyConfigMigration.migrateCommonConfig(MOD_ID);

        // Register configuration
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CustomRaidConfig.COMMON_SPEC);
        // DistExecutor runs the reference only on the client, so a dedicated server never loads
        // ClientConfigScreens.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> ClientConfigScreens::register);

        // Register setup events
        modEventBus.addListener(this::commonSetup);
        // RegisterEvent fires once for each registry, so onRegisterEvent filters by key itself.
        modEventBus.addListener(this::onRegisterEvent);

        // Server commands and running raids
        MinecraftForge.EVENT_BUS.addListener(RaidCommands::register);
        MinecraftForge.EVENT_BUS.addListener(CustomRaidManager::onServerTick);

        LOGGER.info("=".repeat(50));
        LOGGER.info("CustomRaids {} ({}) initializing...", MOD_VERSION, MOD_RELEASE);
        LOGGER.info("=".repeat(50));
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("=".repeat(50));
        LOGGER.info("CustomRaids Integration loaded successfully!");
        LOGGER.info("Custom raid types are active for MineColonies settlements.");
        LOGGER.info("Configuration: {}", COMMON_CONFIG_NAME);
        LOGGER.info("=".repeat(50));
    }

    /**
     * Register custom raid type aliases in the MineColonies colony event type registry.
     *
     * Keys:
     *  minecolonies:custom_raid
     *  minecolonies:<any config id>
     */
    private void onRegisterEvent(final RegisterEvent event) {
        // Stops the aliases from being registered a second time after one run has succeeded.
        if (customRaidTypesRegistered) return;

        final ResourceKey<? extends Registry<?>> key = event.getRegistryKey();
        // Every registry other than minecolonies:colonyeventtypes returns here without any
        // reflection.
        if (!MINECOLONIES_EVENT_TYPES.equals(key.m_135782_())) {
            return;
        }
        try {
            // Resolving classes by name keeps MineColonies out of compile-time linking; a missing
            // class throws into the Throwable catch below, so the flag stays false.
            Class<?> iColonyClass = Class.forName("com.minecolonies.api.colony.IColony");
            Class<?> iColonyEventClass = Class.forName("com.minecolonies.api.colony.colonyEvents.IColonyEvent");
            Class<?> entryClass = Class.forName("com.minecolonies.api.colony.colonyEvents.registry.ColonyEventTypeRegistryEntry");

            // Every alias is backed by NorsemenRaidEvent.
            Class<?> backingRaidClass = Class.forName("com.minecolonies.core.colony.events.raid.norsemenevent.NorsemenRaidEvent");
            // Called at 109 with a null receiver, so loadFromNBT must be a static method taking
            // (IColony, CompoundTag).
            Method loadFromNbt = backingRaidClass.getMethod("loadFromNBT", iColonyClass, CompoundTag.class);

            // Entry constructor with parameters (BiFunction, ResourceLocation, boolean); each
            // alias passes the shared deserializer, its own id and true.
            Constructor<?> ctor = entryClass.getConstructor(BiFunction.class, ResourceLocation.class, boolean.class);

            // BiFunction cannot throw checked exceptions, so reflective failures are rethrown
            // wrapped in a RuntimeException.
            BiFunction<Object, CompoundTag, Object> deserializer = (colony, nbt) -> {
                try {
                    return loadFromNbt.invoke(null, colony, nbt);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            };

            // The key is the event's own (checked above); the cast gives register its entry type.
            @SuppressWarnings("unchecked")
            ResourceKey<Registry<Object>> eventTypesKey = (ResourceKey<Registry<Object>>) key;
            // Built before the loop so the same set is both registered and logged.
            Set<ResourceLocation> raidTypeIds = getRaidTypeAliasesToRegister();
            for (final ResourceLocation raidTypeId : raidTypeIds) {
                // The lambda captures this iteration's raidTypeId, so each entry is built with its
                // own alias id.
                event.register(eventTypesKey, raidTypeId, () -> {
                    try {
                        Object entry = ctor.newInstance(deserializer, raidTypeId, true);
                        // Sanity check: the backing class should implement IColonyEvent.
                        if (!iColonyEventClass.isAssignableFrom(backingRaidClass)) {
                            LOGGER.warn("Backing raid class does not implement IColonyEvent as expected.");
                        }
                        return entry;
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                });
            }

            customRaidTypesRegistered = true;
            LOGGER.info("Registered MineColonies custom raid type aliases: {}", raidTypeIds);
        } catch (Throwable t) {
            // Never crash the game for optional integration.
            LOGGER.warn("Could not register MineColonies custom raid type aliases: {}", t.getMessage());
        }
    }

    /**
     * Example: a definition id of " Frost Giants " is trimmed, lowercased and has its spaces
     * replaced, giving minecolonies:frost_giants. The LinkedHashSet keeps insertion order and
     * merges duplicates, so "Frost Giants" and "frost_giants", or an id of "custom_raid", add no
     * second entry.
     */
    private static Set<ResourceLocation> getRaidTypeAliasesToRegister() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        ids.add(new ResourceLocation("minecolonies", "custom_raid"));

        for (DynamicRaidTypeManager.RaidTypeDefinition def : DynamicRaidTypeManager.listAll()) {
            // Null definitions and null or blank ids are skipped instead of producing an empty
            // path.
            if (def == null || def.id == null || def.id.isBlank()) {
                continue;
            }
            String normalized = def.id.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
            ResourceLocation customId = ResourceLocation.m_135820_("minecolonies:" + normalized);
            // A null result from m_135820_ is skipped, so one unparsable id does not stop the
            // others.
            if (customId != null) {
                ids.add(customId);
            }
        }

        return ids;
    }
}
