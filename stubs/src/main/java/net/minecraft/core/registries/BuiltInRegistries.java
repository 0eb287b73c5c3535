package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** Stand-in for Minecraft's BuiltInRegistries: the entity type registry with a handful of vanilla mobs. */
public final class BuiltInRegistries {
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_;

    static {
        MappedRegistry<EntityType<?>> entityTypes = new MappedRegistry<>();
        // Only these ten mob types are registered, unlike the game's registry of every vanilla
        // entity type.
        for (String mob : new String[] {"zombie", "husk", "skeleton", "stray", "spider", "creeper", "pillager",
                "vindicator", "witch", "slime"}) {
            ResourceLocation id = new ResourceLocation("minecraft", mob);
            entityTypes.register(id, new EntityType<>(id));
        }
        f_256780_ = entityTypes;
    }

    private BuiltInRegistries() {}
}
