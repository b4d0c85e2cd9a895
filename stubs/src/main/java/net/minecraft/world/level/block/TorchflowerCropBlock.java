// Stand-in of the game's TorchflowerCropBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class TorchflowerCropBlock extends CropBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_1;

    public TorchflowerCropBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }
    @Override protected IntegerProperty getAgeProperty() { return AGE; }
    /**
     * AGE stops at 1 here. The game turns age 2 into a torchflower block, which this stub doesn't
     * override.
     */
    @Override public int getMaxAge() { return 2; }
}
