package com.minecolonies.core.colony.events.raid.norsemenevent;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.colonyEvents.IColonyEvent;

import net.minecraft.nbt.CompoundTag;

/** Stand-in for MineColonies' Norsemen raid event: the raid that backs every custom raid alias. */
public class NorsemenRaidEvent implements IColonyEvent {
    private final IColony colony;

    public NorsemenRaidEvent(IColony colony) {
        this.colony = colony;
    }

    public static NorsemenRaidEvent loadFromNBT(IColony colony, CompoundTag compound) {
        return new NorsemenRaidEvent(colony);
    }
}
