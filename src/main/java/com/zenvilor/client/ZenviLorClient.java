package com.zenvilor.client;

import com.zenvilor.network.WorkerInteractPayload;
import com.zenvilor.registry.ModBlockEntities;
import com.zenvilor.registry.ModMenus;
import com.zenvilor.zone.PuppetBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side wiring: menu screens, renderer registration, and puppet interaction.
 */
@Mod(value = "simple_automation", dist = Dist.CLIENT)
public final class ZenviLorClient {

    public ZenviLorClient(IEventBus modBus) {
        PuppetBridge.HOLDER.set(new PuppetManager());
        // Screens are bound to their menus here.
        modBus.addListener((RegisterMenuScreensEvent e) -> e.register(ModMenus.FILTER.get(),
                FilterScreen::new));
        modBus.addListener((RegisterMenuScreensEvent e) -> e.register(ModMenus.RECIPE_CARD.get(),
                RecipeCardScreen::new));
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> e.registerBlockEntityRenderer(
                ModBlockEntities.PIPE.get(), PipeFilterRenderer::new));
        // Input and logout events are on the game bus, while the registration events above are on
        // the mod bus.
        NeoForge.EVENT_BUS.addListener(ZenviLorClient::onInteract);
        // Client puppets are dropped on logout.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> PuppetManager.clear());
    }

    /** Clicks on a puppet golem are cancelled locally; a main-hand use is sent to
     *  the server as a worker interaction instead. */
    private static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        // Only clicks aimed at a puppet golem are handled; any other target is left to the normal
        // click handling.
        if (!(mc.hitResult instanceof EntityHitResult hit)
                || !(hit.getEntity() instanceof PuppetGolem body)) {
            return;
        }
        // Cancelling stops the local attack or use from reaching the golem entity itself.
        event.setCanceled(true);
        if (event.isUseItem()) {
            // The server is told only once, from the main-hand event.
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                ClientPacketDistributor.sendToServer(
                        new WorkerInteractPayload(body.controller, body.workerId));
                event.setSwingHand(true);
            } else {
                // The off-hand event does not swing either, so one click gives one swing.
                event.setSwingHand(false);
            }
        } else {
            // Attacks still swing; other clicks do not.
            event.setSwingHand(event.isAttack());
        }
    }
}
