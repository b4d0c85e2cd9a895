/*
 * Declares the mod's blocks: an orange, lit border marker, ten zone controller blocks that differ
 * only in the JobType passed to their constructor, and a pipe. Each entry is registered by name
 * through BLOCKS, which builds the Properties, applies the given operator and hands the result to
 * the block factory.
 */
package com.zenvilor.registry;

import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.zone.BorderMarkerBlock;
import com.zenvilor.zone.JobType;
import com.zenvilor.zone.ZoneControllerBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("simple_automation");

    /**
     * Strength 0.5 sets both hardness and blast resistance. noOcclusion keeps neighbouring faces
     * rendered, and the light level is 7 in every block state.
     */
    public static final DeferredBlock<BorderMarkerBlock> BORDER_MARKER =
            BLOCKS.registerBlock("border_marker", BorderMarkerBlock::new,
                    p -> p.mapColor(MapColor.COLOR_ORANGE).strength(0.5f)
                            .sound(SoundType.COPPER).noOcclusion().lightLevel(s -> 7));

    public static final DeferredBlock<ZoneControllerBlock> QUARRY_CONTROLLER = controller("quarry_controller", JobType.QUARRY);
    public static final DeferredBlock<ZoneControllerBlock> LUMBER_CONTROLLER = controller("lumber_controller", JobType.LUMBER);
    public static final DeferredBlock<ZoneControllerBlock> FORGE_CONTROLLER = controller("forge_controller", JobType.FORGE);
    public static final DeferredBlock<ZoneControllerBlock> CRUSHER_CONTROLLER = controller("crusher_controller", JobType.CRUSHER);
    public static final DeferredBlock<ZoneControllerBlock> FARM_CONTROLLER = controller("farm_controller", JobType.FARM);
    public static final DeferredBlock<ZoneControllerBlock> BARN_CONTROLLER = controller("barn_controller", JobType.BARN);
    public static final DeferredBlock<ZoneControllerBlock> FISHERY_CONTROLLER = controller("fishery_controller", JobType.FISHERY);
    public static final DeferredBlock<ZoneControllerBlock> GUARD_CONTROLLER = controller("guard_controller", JobType.GUARD);
    public static final DeferredBlock<ZoneControllerBlock> ENCHANTER_CONTROLLER = controller("enchanter_controller", JobType.ENCHANTER);
    public static final DeferredBlock<ZoneControllerBlock> WORKSHOP_CONTROLLER = controller("workshop_controller", JobType.WORKSHOP);

    /**
     * The pipe is slightly harder than the marker (0.8) and is also non-occluding, but it gives
     * off no light.
     */
    public static final DeferredBlock<PipeBlock> PIPE =
            BLOCKS.registerBlock("pipe", PipeBlock::new,
                    p -> p.mapColor(MapColor.COLOR_ORANGE).strength(0.8f).sound(SoundType.COPPER).noOcclusion());

    /**
     * Each call registers a separate ZoneControllerBlock whose factory lambda captures job. The
     * caller keeps the name and the JobType in step, e.g. farm_controller with JobType.FARM.
     */
    private static DeferredBlock<ZoneControllerBlock> controller(String name, JobType job) {
        return BLOCKS.registerBlock(name, p -> new ZoneControllerBlock(job, p),
                ModBlocks::controllerProperties);
    }

    /**
     * Hardness is 3.0 and blast resistance is 6.0. requiresCorrectToolForDrops means the block
     * drops nothing unless it is mined with a tool that counts as correct for it.
     */
    private static BlockBehaviour.Properties controllerProperties(BlockBehaviour.Properties p) {
        return p.mapColor(MapColor.COLOR_ORANGE).strength(3.0f, 6.0f)
                .sound(SoundType.COPPER).requiresCorrectToolForDrops();
    }

    private ModBlocks() {}
}
