package net.minecraft.nbt;

/** Stand-in for Minecraft's CompoundTag: the saved data a colony event is read from. */
public class CompoundTag {
}
