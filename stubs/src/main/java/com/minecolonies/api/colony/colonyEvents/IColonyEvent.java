package com.minecolonies.api.colony.colonyEvents;

/** Stand-in for MineColonies' IColonyEvent: an event (such as a raid) that happens to a colony. */
public interface IColonyEvent {
}
