package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's ServerPlayer: a player as the server sees it. */
public class ServerPlayer extends Entity {
    public ServerPlayer(String name, double x, double y, double z) {
        super(name, x, y, z);
    }
}
