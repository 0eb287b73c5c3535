package net.minecraft.core;

/** Stand-in for Minecraft's BlockPos: the position of one block. */
public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }
}
