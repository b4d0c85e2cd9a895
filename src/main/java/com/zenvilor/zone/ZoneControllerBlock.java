/*
 * A controller block whose behaviour is shared by every job. Each instance carries its own
 * JobType, and the zone's STATUS is shown as a block-state property. Its block entity does the
 * work: it is ticked on both the client and the server, it is given an owner when a player places
 * the block, and it is re-checked and described to the player on right-click.
 */
package com.zenvilor.zone;

import com.zenvilor.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/** The block of a work zone, bound to one job. Its block entity runs the zone. */
public class ZoneControllerBlock extends Block implements EntityBlock {

    /** Follows the zone: INVALID until it has bounds. */
    public static final EnumProperty<ZoneStatus> STATUS = EnumProperty.create("status", ZoneStatus.class);

    /**
     * This is fixed at construction, so each job needs its own registered block instance.
     */
    private final JobType job;

    public ZoneControllerBlock(JobType job, BlockBehaviour.Properties properties) {
        super(properties);
        this.job = job;
        // A newly placed controller shows INVALID until its block entity has checked the zone.
        registerDefaultState(stateDefinition.any().setValue(STATUS, ZoneStatus.INVALID));
    }

    public JobType jobType() {
        return job;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STATUS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ZoneControllerBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Unlike the pipe, the controller ticks on both sides, each with its own ticker.
        if (type != ModBlockEntities.ZONE_CONTROLLER.get()) return null;
        BlockEntityTicker<ZoneControllerBlockEntity> ticker = level.isClientSide()
                ? ZoneControllerBlockEntity::clientTick : ZoneControllerBlockEntity::serverTick;
        return (BlockEntityTicker<T>) ticker;
    }

    /** The player who places the controller owns the zone; its golems act under that profile. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a player becomes the owner; a block placed by anything else leaves the block entity
        // without one.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof ZoneControllerBlockEntity be) {
            be.setOwner(player);
        }
    }

    /** Right-click re-checks the zone and reports it, with its outline, to the player. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The ServerPlayer check limits the re-check and report to the server. SUCCESS is still
        // returned on both sides, so the client swings the hand.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof ZoneControllerBlockEntity be) {
            // Re-checking first means the report reflects the blocks as they stand now.
            be.revalidate(true);
            be.describeTo(sp);
        }
        return InteractionResult.SUCCESS;
    }
}
