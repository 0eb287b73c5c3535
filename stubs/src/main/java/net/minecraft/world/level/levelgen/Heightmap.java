package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's Heightmap: only the kinds of surface. */
public class Heightmap {
    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING_NO_LEAVES
    }
}
