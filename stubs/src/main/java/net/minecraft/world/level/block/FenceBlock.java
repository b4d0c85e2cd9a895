// Stand-in of the game's FenceBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** A fence post (connections are not modelled); its faces only give centre support, so none is sturdy. */
public class FenceBlock extends Block {
    public FenceBlock(Properties properties) { super(properties); }

    @Override protected boolean isFaceSturdy(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return false; }
}
