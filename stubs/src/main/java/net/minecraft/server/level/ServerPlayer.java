package net.minecraft.server.level;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's ServerPlayer: a player as the server sees it. */
public class ServerPlayer extends LivingEntity {
    public ServerPlayer(String name, double x, double y, double z) {
        super(name, 20, 1);
        m_6034_(x, y, z);
    }
}
