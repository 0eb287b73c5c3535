package com.minecolonies.core.colony;

import java.util.Optional;

import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

/** Stand-in for MineColonies' CitizenData: one citizen of a colony and its entity in the world. */
public class CitizenData {
    private final AbstractEntityCitizen entity;

    public CitizenData(AbstractEntityCitizen entity) {
        this.entity = entity;
    }

    public Optional<AbstractEntityCitizen> getEntity() {
        return Optional.of(entity);
    }
}
