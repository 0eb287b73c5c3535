package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's EntityType: a kind of entity, known by its id. */
public class EntityType<T> {
    private final ResourceLocation id;

    public EntityType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
