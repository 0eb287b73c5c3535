package com.minecolonies.api.colony;

import java.util.List;

import com.minecolonies.core.colony.ColonyManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Stand-in for MineColonies' IColonyManager: the colonies of each level. */
public interface IColonyManager {
    static IColonyManager getInstance() {
        return ColonyManager.INSTANCE;
    }

    /** The colony whose center is nearest pos, or null when the level has none. */
    IColony getClosestColony(Level w, BlockPos pos);

    List<IColony> getColonies(Level w);
}
