package com.minecolonies.core.colony;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Stand-in for MineColonies' ColonyManager: the colonies the host founded. */
public class ColonyManager implements IColonyManager {
    public static final ColonyManager INSTANCE = new ColonyManager();
    private final List<Colony> colonies = new ArrayList<>();

    /** The host founds a colony. */
    public void add(Colony colony) {
        colonies.add(colony);
    }

    @Override
    public IColony getClosestColony(Level w, BlockPos pos) {
        return colonies.stream().filter(c -> c.getWorld() == w)
                .min(Comparator.comparingDouble(c -> c.getCenter().m_123331_(pos))).orElse(null);
    }

    @Override
    public List<IColony> getColonies(Level w) {
        return new ArrayList<>(colonies.stream().filter(c -> c.getWorld() == w).toList());
    }
}
