// Stand-in of the game's ClientPacketListener for running the mod here (see README: stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in: no network; the connection's server end is the server player of the same process. */
public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public ServerPlayer serverPlayer() { return serverPlayer; }
}
