package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's PathNavigation: where its mob is walking to. */
public class PathNavigation {
    private Vec3 target;

    /** moveTo */
    public boolean m_26519_(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        return true;
    }

    public Vec3 target() {
        return target;
    }
}
