package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Entity: something with a name and a position, until it is removed. */
public class Entity {
    private final String name;
    protected double x;
    protected double y;
    protected double z;
    private boolean removed;

    public Entity(String name) {
        this.name = name;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** discard */
    public void m_146870_() {
        removed = true;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** kill */
    public void m_6074_() {
        m_146870_();
    }

    @Override
    public String toString() {
        return name + " at " + m_20183_();
    }

    /** The host's tick: one step of this entity. */
    public void tick() {
    }
}
