/*
 * Gives Jade's server side a ControllerData snapshot of the controller being looked at, along with
 * the codec that sends it. It uses the same uid as the controller tooltip provider.
 */
package com.zenvilor.compat.jade;

import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.StreamServerDataProvider;

enum ControllerDataProvider implements StreamServerDataProvider<BlockAccessor, ControllerData> {
    INSTANCE;

    @Override
    public @Nullable ControllerData streamData(BlockAccessor accessor) {
        // Any other block entity yields null, so no data is produced for it.
        return accessor.getBlockEntity() instanceof ZoneControllerBlockEntity be
                ? ControllerData.server(be) : null;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, ControllerData> streamCodec() {
        return ControllerData.STREAM_CODEC;
    }

    @Override
    public Identifier getUid() {
        return SAJadePlugin.CONTROLLER;
    }
}
