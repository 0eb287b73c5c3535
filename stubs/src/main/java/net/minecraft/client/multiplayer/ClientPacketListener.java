package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

/** Stand-in for Minecraft's ClientPacketListener: hands each command to the server the client is joined to. */
public class ClientPacketListener {
    private final Consumer<String> server;

    public ClientPacketListener(Consumer<String> server) {
        this.server = server;
    }

    /** sendCommand */
    public void m_246623_(String command) {
        server.accept(command);
    }
}
