// Stand-in of the game's GrowingPlantHeadBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The tip of a vine growing in {@code growthDirection}; it stands on a sturdy face or on the same plant. */
public abstract class GrowingPlantHeadBlock extends Block {
    public static final int MAX_AGE = 25;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_25;
    protected final Direction growthDirection;

    protected GrowingPlantHeadBlock(Properties properties, Direction growthDirection) {
        super(properties);
        this.growthDirection = growthDirection;
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos base = pos.relative(growthDirection.getOpposite());
        BlockState baseState = level.getBlockState(base);
        // Only this same head block counts as support here. The game also accepts the plant's body
        // block.
        return baseState.is(this) || baseState.isFaceSturdy(level, base, growthDirection);
    }
    @Override protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                               Direction dir, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // The block turns to air at once here. The game schedules a tick instead and breaks the
        // block on that tick.
        return dir == growthDirection.getOpposite() && !state.canSurvive(level, pos) ? Blocks.AIR.defaultBlockState() : state;
    }
}
