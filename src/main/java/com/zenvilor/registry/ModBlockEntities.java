/*
 * Registers the three block entity types under the simple_automation namespace, each bound to the
 * blocks from ModBlocks that may carry it. None of them exists until BLOCK_ENTITIES is attached to
 * the mod event bus, and each type's supplier runs only during registration, after the blocks are
 * registered.
 */
package com.zenvilor.registry;

import com.zenvilor.pipe.PipeBlockEntity;
import com.zenvilor.zone.BorderMarkerBlockEntity;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "simple_automation");

    /**
     * The block is looked up inside the supplier rather than when the class loads, because
     * ModBlocks holders stay empty until block registration has run.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BorderMarkerBlockEntity>> BORDER_MARKER =
            BLOCK_ENTITIES.register("border_marker", () -> new BlockEntityType<>(
                    BorderMarkerBlockEntity::new, Set.of(ModBlocks.BORDER_MARKER.get())));

    /**
     * One type serves all ten controller blocks. A controller block added to ModBlocks must also
     * be added to this set, or this type will not accept a block entity at that block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ZoneControllerBlockEntity>> ZONE_CONTROLLER =
            BLOCK_ENTITIES.register("zone_controller", () -> new BlockEntityType<>(
                    ZoneControllerBlockEntity::new,
                    Set.of(ModBlocks.QUARRY_CONTROLLER.get(), ModBlocks.LUMBER_CONTROLLER.get(),
                            ModBlocks.FORGE_CONTROLLER.get(), ModBlocks.CRUSHER_CONTROLLER.get(),
                            ModBlocks.FARM_CONTROLLER.get(), ModBlocks.BARN_CONTROLLER.get(),
                            ModBlocks.FISHERY_CONTROLLER.get(), ModBlocks.GUARD_CONTROLLER.get(),
                            ModBlocks.ENCHANTER_CONTROLLER.get(), ModBlocks.WORKSHOP_CONTROLLER.get())));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PipeBlockEntity>> PIPE =
            BLOCK_ENTITIES.register("pipe", () -> new BlockEntityType<>(
                    PipeBlockEntity::new, Set.of(ModBlocks.PIPE.get())));

    private ModBlockEntities() {}
}
