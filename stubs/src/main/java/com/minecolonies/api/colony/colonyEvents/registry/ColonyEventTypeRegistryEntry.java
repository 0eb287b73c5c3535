package com.minecolonies.api.colony.colonyEvents.registry;

import java.util.function.BiFunction;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.colonyEvents.IColonyEvent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for MineColonies' colony event type registry entry: an event type's id and how a saved
 * event of that type is read back.
 */
public class ColonyEventTypeRegistryEntry {
    private final BiFunction<IColony, CompoundTag, IColonyEvent> eventCreator;
    private final ResourceLocation registryName;
    private final boolean raidEvent;

    public ColonyEventTypeRegistryEntry(BiFunction<IColony, CompoundTag, IColonyEvent> eventCreator,
            ResourceLocation registryID, boolean raidEvent) {
        this.eventCreator = eventCreator;
        this.registryName = registryID;
        this.raidEvent = raidEvent;
    }

    public IColonyEvent deserializeEvent(IColony colony, CompoundTag compound) {
        return eventCreator.apply(colony, compound);
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }
}
