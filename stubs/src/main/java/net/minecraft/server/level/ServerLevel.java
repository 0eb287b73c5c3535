package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerLevel: one world of the server, with its players. */
public class ServerLevel {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        return players;
    }
}
