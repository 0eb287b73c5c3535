package com.minecolonies.core.colony.buildings.workerbuildings;

import net.minecraft.core.BlockPos;

/** Stand-in for MineColonies' town hall building: where it stands. */
public class BuildingTownHall {
    private final BlockPos position;

    public BuildingTownHall(BlockPos position) {
        this.position = position;
    }

    public BlockPos getPosition() {
        return position;
    }
}
