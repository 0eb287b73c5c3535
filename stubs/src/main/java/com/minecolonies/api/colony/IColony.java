package com.minecolonies.api.colony;

/** Stand-in for MineColonies' IColony: one colony. */
public interface IColony {
}
