package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** Stand-in for Minecraft's (integrated) server: one level, its players' chat and the command dispatcher. */
public class MinecraftServer {
    private final Commands commands = new Commands();
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return java.util.List.of(overworld);
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** createCommandSourceStack: the server itself, with every permission. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, new Vec3(0, 0, 0), overworld, 4, "Server", null);
    }

    /** The host's server tick (20 a second), with Forge's tick events around it. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
