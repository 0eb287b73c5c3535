package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's BossEvent: a boss bar's title and how full it is. Changes are printed. */
public class BossEvent {
    protected Component name;
    protected float progress = 1;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    /** setName */
    public void m_6456_(Component name) {
        if (!name.toString().equals(this.name.toString())) {
            this.name = name;
            System.out.println("[bossbar] title: " + name);
        }
    }

    /** setProgress */
    public void m_142711_(float progress) {
        if (progress != this.progress) {
            this.progress = progress;
            System.out.println("[bossbar] " + name + ": " + Math.round(progress * 100) + "%");
        }
    }

    public enum BossBarColor {
        RED
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
