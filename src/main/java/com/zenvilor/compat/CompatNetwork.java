/*
 * Registers two client-to-server payloads that put items into ghost slots when the mod's payload
 * handlers are collected; each is decoded by its record's codec and passed to that record's static
 * handle method.
 */
package com.zenvilor.compat;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Registers the compat package's ghost-slot payloads. */
@EventBusSubscriber(modid = "simple_automation")
public final class CompatNetwork {

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both payloads are registered under the version string "1".
        var registrar = event.registrar("1");
        registrar.playToServer(FilterGhostPayload.TYPE, FilterGhostPayload.STREAM_CODEC,
                (payload, context) -> FilterGhostPayload.handle(payload, context));
        registrar.playToServer(RecipeGhostPayload.TYPE, RecipeGhostPayload.STREAM_CODEC,
                (payload, context) -> RecipeGhostPayload.handle(payload, context));
    }

    private CompatNetwork() {
    }
}
