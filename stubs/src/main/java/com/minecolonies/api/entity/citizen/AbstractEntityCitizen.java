package com.minecolonies.api.entity.citizen;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for MineColonies' citizen entity: a colonist (worker or guard) that can die. */
public class AbstractEntityCitizen extends LivingEntity {
    public AbstractEntityCitizen(String name) {
        super(name, 20, 1);
    }
}
