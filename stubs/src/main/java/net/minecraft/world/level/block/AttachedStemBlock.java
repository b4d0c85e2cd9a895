// Stand-in of the game's AttachedStemBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Unlike the game's attached stem, this class defines no per-facing outline shape and no rotation
 * or mirroring.
 */
public class AttachedStemBlock extends VegetationBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    private final ResourceKey<Block> stem, fruit;
    private final ResourceKey<Item> seed;

    public AttachedStemBlock(ResourceKey<Block> stem, ResourceKey<Block> fruit, ResourceKey<Item> seed, Properties properties) {
        super(properties);
        this.stem = stem; this.fruit = fruit; this.seed = seed;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    @Override protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) { return state.is(Blocks.FARMLAND); }

    /** Without its fruit the stem goes back to a full-grown stem. */
    @Override protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                               Direction dir, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        if (dir == state.getValue(FACING) && !neighborState.is(BuiltInRegistries.BLOCK.getValue(fruit))) {
            return BuiltInRegistries.BLOCK.getValue(stem).defaultBlockState().setValue(StemBlock.AGE, 7);
        }
        return super.updateShape(state, level, ticks, pos, dir, neighborPos, neighborState, random);
    }
    @Override public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // The game falls back to this block's item if the seed key is unregistered; this stub has
        // no fallback.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(seed));
    }
}
