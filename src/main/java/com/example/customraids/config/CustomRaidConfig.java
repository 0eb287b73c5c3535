/*
 * Declares the mod's common Forge configuration. A single builder defines each option with its
 * key, default and allowed range inside one "Custom Raid Settings" section, then freezes them all
 * into COMMON_SPEC. The public static value handles are filled once by the static initializer and
 * read elsewhere through get(), so they stay null until this class is loaded. The options cover
 * raid enabling, two alternative timing schemes, raid size, boss bar reach and lifetime, mob
 * guidance, spawn placement, colony visibility and stat scaling.
 */
package com.example.customraids.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class CustomRaidConfig {
    /**
     * Shared builder kept as a field so the static block can define every option on it before
     * build() is called.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Built exactly once at the end of the static block, and holds every value defined there.
     */
    public static final ForgeConfigSpec COMMON_SPEC;

    public static ForgeConfigSpec.BooleanValue USE_MINECOLONIES_RAID_TIMING;
    public static ForgeConfigSpec.IntValue MINIMUM_NIGHTS_BETWEEN_RAIDS;
    public static ForgeConfigSpec.IntValue AVERAGE_NIGHTS_BETWEEN_RAIDS;
    public static ForgeConfigSpec.IntValue RAID_CHANCE;
    public static ForgeConfigSpec.IntValue RAID_COOLDOWN_SECONDS;
    public static ForgeConfigSpec.IntValue MIN_ENTITIES_PER_RAID;
    public static ForgeConfigSpec.IntValue MAX_ENTITIES_PER_RAID;
    public static ForgeConfigSpec.IntValue RAID_BOSS_BAR_RADIUS_BLOCKS;
    public static ForgeConfigSpec.IntValue RAID_BOSS_BAR_MAX_DURATION_SECONDS;
    public static ForgeConfigSpec.IntValue RAID_GUIDANCE_INTERVAL_TICKS;
    public static ForgeConfigSpec.IntValue RAID_SPAWN_SEARCH_RADIUS_BLOCKS;
    public static ForgeConfigSpec.IntValue RAID_SPAWN_OFFSET_RADIUS_BLOCKS;
    public static ForgeConfigSpec.IntValue RAID_VISIBILITY_FALLBACK_RADIUS_BLOCKS;
    public static ForgeConfigSpec.IntValue RAID_VISIBILITY_MARGIN_BLOCKS;
    public static ForgeConfigSpec.BooleanValue ENABLE_CUSTOM_RAIDS;
    public static ForgeConfigSpec.BooleanValue ENABLE_RAID_COMMANDS;
    public static ForgeConfigSpec.DoubleValue RAID_DIFFICULTY_MULTIPLIER;

    static {
        // Groups every option below under one section; the matching pop() must run before build().
        BUILDER.push("Custom Raid Settings");

        ENABLE_CUSTOM_RAIDS = BUILDER
                .comment("Enable custom raids on Minecolonies")
                .define("enableCustomRaids", true);

        ENABLE_RAID_COMMANDS = BUILDER
                .comment("Execute configured raid commands (wave end, victory, defeat). Disable on servers that do not trust raid JSON editors.")
                .define("enableRaidCommands", true);

        USE_MINECOLONIES_RAID_TIMING = BUILDER
                .comment("Use MineColonies night-based raid timing (minimum/average nights). When false, uses legacy per-second chance and seconds cooldown.")
                .define("useMinecoloniesRaidTiming", true);

        // -1 is both the default and the lower bound, so it works as a sentinel kept apart from
        // any real night count from 0 to 30.
        MINIMUM_NIGHTS_BETWEEN_RAIDS = BUILDER
                .comment("Minimum nights between custom raids. -1 reads from MineColonies server config (default 10).")
                .defineInRange("minimumNightsBetweenRaids", -1, -1, 30);

        AVERAGE_NIGHTS_BETWEEN_RAIDS = BUILDER
                .comment("Average nights between custom raids. -1 reads from MineColonies server config (default 14). Must be greater than minimum when overridden.")
                .defineInRange("averageNightsBetweenRaids", -1, -1, 50);

        RAID_CHANCE = BUILDER
                .comment("Legacy timing only: chance per raid tick for a custom raid to occur (1 out of X)")
                .defineInRange("raidChance", 100, 1, 1000);

        // The default 300 seconds is five minutes, and the upper bound of 36000 seconds is ten
        // hours.
        RAID_COOLDOWN_SECONDS = BUILDER
                .comment("Legacy timing only: minimum cooldown in seconds between custom raids")
                .defineInRange("raidCooldownSeconds", 300, 0, 36000);

        MIN_ENTITIES_PER_RAID = BUILDER
                .comment("Minimum number of entities in a raid")
                .defineInRange("minEntitiesPerRaid", 1, 1, 10);

        MAX_ENTITIES_PER_RAID = BUILDER
                .comment("Maximum number of entities in a raid")
                .defineInRange("maxEntitiesPerRaid", 3, 1, 10);

        RAID_BOSS_BAR_RADIUS_BLOCKS = BUILDER
                .comment("Radius in blocks around the colony used for raid boss bar visibility")
                .defineInRange("raidBossBarRadiusBlocks", 128, 16, 1024);

        // The default of 1200 seconds is twenty minutes; the allowed range runs from one minute to
        // two hours.
        RAID_BOSS_BAR_MAX_DURATION_SECONDS = BUILDER
            .comment("Maximum raid boss bar lifetime in seconds")
            .defineInRange("raidBossBarMaxDurationSeconds", 1200, 60, 7200);

        // At the standard 20 ticks per second, the default of 40 ticks is two seconds, and the
        // range runs from a quarter second to ten seconds.
        RAID_GUIDANCE_INTERVAL_TICKS = BUILDER
            .comment("How often raid mobs are guided toward the colony, in ticks")
            .defineInRange("raidGuidanceIntervalTicks", 40, 5, 200);

        RAID_SPAWN_SEARCH_RADIUS_BLOCKS = BUILDER
            .comment("Radius in blocks used when searching for fallback raid spawn positions")
            .defineInRange("raidSpawnSearchRadiusBlocks", 64, 16, 512);

        RAID_SPAWN_OFFSET_RADIUS_BLOCKS = BUILDER
            .comment("Random offset radius in blocks around the selected raid center for spawning entities")
            .defineInRange("raidSpawnOffsetRadiusBlocks", 40, 4, 256);

        RAID_VISIBILITY_FALLBACK_RADIUS_BLOCKS = BUILDER
            .comment("Fallback colony radius in blocks when MineColonies radius cannot be resolved")
            .defineInRange("raidVisibilityFallbackRadiusBlocks", 128, 16, 1024);

        RAID_VISIBILITY_MARGIN_BLOCKS = BUILDER
            .comment("Extra visibility margin in blocks added to the estimated colony radius")
            .defineInRange("raidVisibilityMarginBlocks", 48, 0, 256);

        // A double range; Forge's range validation brings a loaded value outside 0.5 to 5.0 back
        // into range.
        RAID_DIFFICULTY_MULTIPLIER = BUILDER
                .comment("Multiplier for raid entity stats (health, damage, etc)")
                .defineInRange("raidDifficultyMultiplier", 1.5, 0.5, 5.0);

        BUILDER.pop();
        // build() must come after the last define, because options added to BUILDER later would
        // not be part of COMMON_SPEC.
        COMMON_SPEC = BUILDER.build();
    }

    /**
     * Writes the current in-memory values back to the config file behind COMMON_SPEC.
     */
    public static void save() {
        COMMON_SPEC.save();
    }
}
