package net.minecraft.server.players;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's PlayerList: chat to every player is printed. */
public class PlayerList {
    /** broadcastSystemMessage */
    public void m_240416_(Component message, boolean overlay) {
        System.out.println("[chat] " + message);
    }
}
