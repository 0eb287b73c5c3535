package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Entity: something with a name and a position in a level. */
public class Entity {
    private final String name;
    protected double x;
    protected double y;
    protected double z;

    public Entity(String name, double x, double y, double z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
