package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's MappedRegistry: entries kept in registration order. */
public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    /** The host's registration, done while the game starts. */
    public T register(ResourceLocation id, T value) {
        entries.put(id, value);
        return value;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return entries.get(id);
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return entries.keySet();
    }
}
