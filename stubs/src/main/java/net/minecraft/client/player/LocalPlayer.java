package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;

/** Stand-in for Minecraft's LocalPlayer: the client's own player and its connection. */
public class LocalPlayer {
    /** connection */
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientPacketListener connection) {
        this.f_108617_ = connection;
    }
}
