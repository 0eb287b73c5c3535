package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Registry: ids mapped to entries. */
public interface Registry<T> {
    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** get: null when nothing is registered under the id */
    T m_7745_(ResourceLocation id);
}
