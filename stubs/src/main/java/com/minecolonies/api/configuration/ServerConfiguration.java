package com.minecolonies.api.configuration;

import net.minecraftforge.common.ForgeConfigSpec;

/** Stand-in for MineColonies' server config: the values custom raids read, at MineColonies' defaults. */
public class ServerConfiguration {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /** The colony's claim radius in chunks. */
    public final ForgeConfigSpec.IntValue initialColonySize = BUILDER.defineInRange("initialColonySize", 4, 1, 15);
    public final ForgeConfigSpec.IntValue averageNumberOfNightsBetweenRaids =
            BUILDER.defineInRange("averagenumberofnightsbetweenraids", 14, 1, 50);
    public final ForgeConfigSpec.IntValue minimumNumberOfNightsBetweenRaids =
            BUILDER.defineInRange("minimumnumberofnightsbetweenraids", 10, 1, 30);
}
