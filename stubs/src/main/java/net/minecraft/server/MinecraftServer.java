package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's (integrated) server: one level and the command dispatcher. */
public class MinecraftServer {
    private final Commands commands = new Commands();
    private final ServerLevel overworld = new ServerLevel(this);

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the server itself, with every permission. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, new Vec3(0, 0, 0), overworld, 4, "Server", null);
    }
}
