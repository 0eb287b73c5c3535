package com.minecolonies.api.configuration;

/** Stand-in for MineColonies' Configuration: its server config. */
public class Configuration {
    private final ServerConfiguration server = new ServerConfiguration();

    public ServerConfiguration getServer() {
        return server;
    }
}
