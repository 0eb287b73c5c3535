package net.minecraft.world.level.material;

/** Stand-in for Minecraft's FluidState: water or nothing. */
public class FluidState {
    private final boolean empty;

    public FluidState(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return empty;
    }
}
