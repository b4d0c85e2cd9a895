// Stand-in of the game's FlowingFluid for running the mod here (see README: stubs/).
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Water or lava, source or flowing (the game's WaterFluid/LavaFluid .Source/.Flowing); it never flows here. */
public class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;
    private final boolean source;
    private final Supplier<FlowingFluid> sourceFluid, flowingFluid;
    private final Supplier<Block> block;

    public FlowingFluid(boolean source, Supplier<FlowingFluid> sourceFluid, Supplier<FlowingFluid> flowingFluid, Supplier<Block> block) {
        this.source = source; this.sourceFluid = sourceFluid; this.flowingFluid = flowingFluid; this.block = block;
        // In the game only flowing forms have LEVEL, so setValue(LEVEL, ...) or getValue(LEVEL) on
        // a source state throws there but works here.
        registerDefaultState(defaultFluidState().setValue(FALLING, false).setValue(LEVEL, 8));
    }

    /** Both forms carry FALLING and LEVEL here (the source ignores its LEVEL). */
    @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) { builder.add(FALLING, LEVEL); }

    public FlowingFluid getSource() { return sourceFluid.get(); }
    public FlowingFluid getFlowing() { return flowingFluid.get(); }
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState().setValue(FALLING, falling); }
    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }
    @Override protected boolean isEmpty() { return false; }
    @Override public boolean isSource(FluidState state) { return source; }
    @Override public int getAmount(FluidState state) { return source ? 8 : state.getValue(LEVEL); }
    @Override protected BlockState createLegacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0);
        return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }
}
