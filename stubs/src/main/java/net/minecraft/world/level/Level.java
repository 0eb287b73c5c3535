package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Stand-in for Minecraft's Level: a flat world whose ground tops out at y=64 (water in the columns
 * the host floods), its clock, and its entities. There is no other world simulation.
 */
public class Level {
    protected final List<Entity> entities = new ArrayList<>();
    /** Columns (x, z) whose surface block is water. */
    public final Set<List<Integer>> water = new HashSet<>();
    protected long gameTime;
    protected long dayTime;

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        System.out.println("[level] spawned " + entity);
        return true;
    }

    /** getHeight: the first free block above the surface. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return 65;
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) {
        return new FluidState(pos.m_123342_() != 64 || !water.contains(List.of(pos.m_123341_(), pos.m_123343_())));
    }

    /** The host's tick: time passes and each entity takes a step; removed ones are dropped. */
    public void tick() {
        gameTime++;
        dayTime++;
        entities.removeIf(Entity::m_213877_);
        List.copyOf(entities).forEach(Entity::tick);
    }
}
