/*
 * Carries a controller block position and a worker UUID from client to server, where it is handed
 * to the zone controller block entity at that position. The stream codec writes the position and
 * then the UUID, and it rebuilds the record from them in that order.
 */
package com.zenvilor.network;

import com.zenvilor.ZenviLor;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: interact with a worker of the zone at {@code controller}. */
public record WorkerInteractPayload(BlockPos controller, UUID worker) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<WorkerInteractPayload> TYPE =
        new CustomPacketPayload.Type<>(ZenviLor.id("worker_interact"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WorkerInteractPayload> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, WorkerInteractPayload::controller,
        UUIDUtil.STREAM_CODEC, WorkerInteractPayload::worker,
        WorkerInteractPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(WorkerInteractPayload payload, IPayloadContext context) {
        // The work is queued onto the main server thread, so the level and block entity are
        // touched there and not on the network thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            ServerLevel level = player.level();
            // The block-entity lookup only happens in a loaded chunk, and a request for an
            // unloaded or non-controller position does nothing.
            if (!level.isLoaded(payload.controller())) return;
            if (level.getBlockEntity(payload.controller()) instanceof ZoneControllerBlockEntity be) {
                be.interact(player, payload.worker());
            }
        });
    }
}
