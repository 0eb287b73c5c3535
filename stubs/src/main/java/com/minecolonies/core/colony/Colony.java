package com.minecolonies.core.colony;

import java.util.ArrayList;
import java.util.List;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Stand-in for MineColonies' Colony: its center, town hall, citizens and raid level. The stand-in
 * is its own raider, citizen and building manager, so each manager's getter returns the colony.
 */
public class Colony implements IColony {
    private final int id;
    private final Level world;
    private final BlockPos center;
    private final BuildingTownHall townHall;
    private final List<CitizenData> citizens = new ArrayList<>();
    private int raidLevel;

    public Colony(int id, Level world, BlockPos center, int raidLevel) {
        this.id = id;
        this.world = world;
        this.center = center;
        this.townHall = new BuildingTownHall(center);
        this.raidLevel = raidLevel;
    }

    public int getID() {
        return id;
    }

    public Level getWorld() {
        return world;
    }

    public BlockPos getCenter() {
        return center;
    }

    public Colony getRaiderManager() {
        return this;
    }

    public int getColonyRaidLevel() {
        return raidLevel;
    }

    /** The host sets the colony's raid level. */
    public void setRaidLevel(int raidLevel) {
        this.raidLevel = raidLevel;
    }

    public Colony getCitizenManager() {
        return this;
    }

    public List<CitizenData> getCitizens() {
        return citizens;
    }

    public Colony getBuildingManager() {
        return this;
    }

    public BuildingTownHall getTownHall() {
        return townHall;
    }
}
