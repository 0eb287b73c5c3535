/*
 * Shows and hides are printed rather than sent to clients, and the bar has no visibility flag.
 */
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Stand-in for Minecraft's ServerBossEvent: a boss bar and the players who see it. Changes are printed. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            System.out.println("[bossbar] " + name + " shown to " + player.m_7755_());
        }
    }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            System.out.println("[bossbar] " + name + " hidden from " + player.m_7755_());
        }
    }

    /** removeAllPlayers */
    public void m_7706_() {
        Set.copyOf(players).forEach(this::m_6539_);
    }
}
