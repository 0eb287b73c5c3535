package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Mob: a living entity that walks where its navigation is sent, a quarter block a tick. */
public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();

    public Mob(String name) {
        super(name, 20, 3);
    }

    /** getNavigation */
    public PathNavigation m_21573_() {
        return navigation;
    }

    @Override
    public void tick() {
        Vec3 target = navigation.target();
        if (target == null || !m_6084_()) {
            return;
        }
        double dx = target.f_82479_ - x;
        double dz = target.f_82481_ - z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = Math.min(distance, 0.25);
        if (distance > 0) {
            m_6034_(x + dx / distance * step, y, z + dz / distance * step);
        }
    }
}
