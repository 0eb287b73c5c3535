package com.minecolonies.core;

import com.minecolonies.api.configuration.Configuration;

/** Stand-in for MineColonies' main class: its config. */
public class MineColonies {
    private static final Configuration CONFIG = new Configuration();

    public static Configuration getConfig() {
        return CONFIG;
    }
}
