/*
 * Serves as the mod entry point. The constructor attaches the deferred registries and the server
 * config to the mod event bus, then adds listeners on the game bus that maintain shared runtime
 * state. At the start of each server tick the global block budget is refilled. Newly created
 * copper golems are stamped with their birth tick, golems changing dimension are marked as having
 * an unknown birth, and lightning close to a zone notifies that zone's controller. Two mod-bus
 * callbacks register the worker-interaction network payload and the item capabilities of pipes and
 * zone controllers.
 */
package com.zenvilor;

import com.mojang.logging.LogUtils;
import com.zenvilor.network.WorkerInteractPayload;
import com.zenvilor.registry.ModBlockEntities;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;
import com.zenvilor.registry.ModMenus;
import com.zenvilor.test.SATests;
import com.zenvilor.zone.WorkBudget;
import com.zenvilor.zone.XpCapture;
import com.zenvilor.zone.ZoneBounds;
import com.zenvilor.zone.ZoneControllerBlockEntity;
import com.zenvilor.zone.ZoneRegistry;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;

@Mod(ZenviLor.MODID)
public final class ZenviLor {

    /**
     * Namespace for every registered object and for id(); it also names the mod in the annotation.
     */
    public static final String MODID = "simple_automation";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * FML passes in the mod bus. Deferred registers must be attached here, before the registry
     * events they listen for fire.
     */
    public ZenviLor(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModItems.TABS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModDataComponents.COMPONENTS.register(modBus);
        ModMenus.MENUS.register(modBus);
        // Registered as a SERVER config, so the values are loaded per world on the server side.
        container.registerConfig(ModConfig.Type.SERVER, SAConfig.SPEC);

        modBus.addListener(ZenviLor::registerPayloads);
        modBus.addListener(ZenviLor::registerCapabilities);
        SATests.register(modBus);

        // The block budget is shared by all zones and refilled every server tick.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre e) -> WorkBudget.reset());
        NeoForge.EVENT_BUS.addListener(ZenviLor::onEntityJoin);
        NeoForge.EVENT_BUS.addListener(XpCapture::onExperienceDrop);
        // Only server-side golems are marked, so client copies leaving with the player are
        // ignored.
        NeoForge.EVENT_BUS.addListener((EntityTravelToDimensionEvent e) -> {
            if (e.getEntity() instanceof CopperGolem golem && !golem.level().isClientSide()) {
                ZoneControllerBlockEntity.markUnknownBirth(golem);
            }
        });
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The payload only travels from client to server. WorkerInteractPayload::handle runs it on
        // arrival.
        event.registrar("1").playToServer(
                WorkerInteractPayload.TYPE,
                WorkerInteractPayload.STREAM_CODEC,
                WorkerInteractPayload::handle);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // A pipe exposes a side-specific inserter. The zone controller returns its inventory's
        // extractor for any side, because the side argument is ignored there.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.PIPE.get(),
                (be, side) -> be.inserter(side));
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.ZONE_CONTROLLER.get(),
                (be, side) -> be.inventory().extractor());
    }

    private static void onEntityJoin(EntityJoinLevelEvent event) {
        // Client levels are skipped, so birth stamps and lightning reactions happen once, on the
        // server.
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof CopperGolem golem) {
            // A golem loaded with its chunk is not stamped again, so only freshly created golems
            // get a birth tick.
            if (!event.loadedFromDisk()) {
                ZoneControllerBlockEntity.markBorn(golem, event.getLevel().getGameTime());
            }
            return;
        }
        // Apart from copper golems, only lightning bolts are handled; every other entity returns
        // here.
        if (!(event.getEntity() instanceof LightningBolt bolt)) return;
        for (ZoneControllerBlockEntity zone : ZoneRegistry.all(event.getLevel())) {
            ZoneBounds b = zone.bounds();
            // Only X and Z go to columnDistance, so the bolt's height plays no part. A strike two
            // columns outside a zone still counts, and every zone in range is notified, not just
            // the nearest.
            if (b != null && b.columnDistance(bolt.getBlockX(), bolt.getBlockZ()) <= 2) {
                zone.onLightning();
            }
        }
    }

    /** Namespaced identifier of a {@code simple_automation} asset. */
    public static Identifier id(String path) {
        // For example, id("pipe") yields simple_automation:pipe.
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
