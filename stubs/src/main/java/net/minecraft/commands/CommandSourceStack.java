package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and with which permission. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permission;
    private final String textName;
    private final Entity entity;

    public CommandSourceStack(MinecraftServer server, Vec3 position, ServerLevel level, int permission, String textName,
            Entity entity) {
        this.server = server;
        this.position = position;
        this.level = level;
        this.permission = permission;
        this.textName = textName;
        this.entity = entity;
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(server, position, level, permission, textName, entity);
    }

    /** withPosition */
    public CommandSourceStack m_81348_(Vec3 position) {
        return new CommandSourceStack(server, position, level, permission, textName, entity);
    }

    /** withLevel */
    public CommandSourceStack m_81327_(ServerLevel level) {
        return new CommandSourceStack(server, position, level, permission, textName, entity);
    }

    /** withEntity */
    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(server, position, level, permission, entity.m_7755_().toString(), entity);
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return position;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** sendSuccess: printed as the reply that source sees. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // The reply goes to standard output and allowLogging is ignored, unlike the game, which
        // sends it to the source and, with logging on, also to operators.
        System.out.println("[to " + textName + "] " + message.get());
    }

    /** sendFailure: printed as the reply that source sees. */
    public void m_81352_(Component message) {
        // Printed plainly, without the game's red styling.
        System.out.println("[to " + textName + "] " + message);
    }

    /** getTextName */
    public String m_81368_() {
        return textName;
    }
}
