package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's EntityType: a kind of mob, known by its id. */
public class EntityType<T extends Entity> {
    private final ResourceLocation id;

    public EntityType(ResourceLocation id) {
        this.id = id;
    }

    /** byString */
    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        return location == null ? Optional.empty() : Optional.ofNullable(BuiltInRegistries.f_256780_.m_7745_(location));
    }

    /** create: a new mob of this kind, not yet in the level. */
    @SuppressWarnings("unchecked")
    public T m_20615_(Level level) {
        return (T) new Mob(id.m_135815_());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
