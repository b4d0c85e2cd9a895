// Stand-in of NeoForge's ClientPacketDistributor for running the mod here (see README: stubs/).
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** No network: the payload goes in-process to the server end of the client's connection. */
public final class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send payloads to the server while not connected");
        ServerPlayer player = connection.serverPlayer();
        NetworkRegistry.deliverToServer(payload, player.getServer(), player);
        for (CustomPacketPayload p : payloads) NetworkRegistry.deliverToServer(p, player.getServer(), player);
    }

    private ClientPacketDistributor() {}
}
