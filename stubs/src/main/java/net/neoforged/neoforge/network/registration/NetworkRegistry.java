// Stand-in of NeoForge's NetworkRegistry for running the mod here (see README: stubs/).
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The payload types the server accepts. No network here: a payload is encoded with its stream codec,
 * decoded again and handed to the server's handler in-process.
 */
public final class NetworkRegistry {
    /**
     * The version is stored but never compared; NeoForge checks payload versions against the other
     * side when a connection is set up.
     */
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            String version) {}

    /**
     * Only server-bound payloads are kept; NeoForge's registry also holds client-bound and
     * bidirectional ones.
     */
    private static final Map<Identifier, Entry<?>> TO_SERVER = new HashMap<>();

    static <T extends CustomPacketPayload> void registerToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
        if (TO_SERVER.putIfAbsent(type.id(), new Entry<>(codec, handler, version)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    public static boolean isRegistered(Identifier id) { return TO_SERVER.containsKey(id); }

    /** Hands the payload, as sent by {@code sender}, to the server's handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliverToServer(T payload, MinecraftServer server, Player sender) {
        Entry<T> entry = (Entry<T>) TO_SERVER.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the server");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        entry.codec().encode(buf, payload);
        T decoded = entry.codec().decode(buf);
        entry.handler().handle(decoded, new IPayloadContext() {
            @Override public Player player() { return sender; }

            // One thread here: the server runs the task at once.
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                server.execute(task);
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    private NetworkRegistry() {}
}
