/*
 * A block with no behaviour of its own except that every placed copy gets a
 * BorderMarkerBlockEntity, which is what marks the position as a zone corner.
 */
package com.zenvilor.zone;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A zone corner. Controllers find markers by their block entity (see {@link ZoneBounds#find}). */
public class BorderMarkerBlock extends Block implements EntityBlock {

    public BorderMarkerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every marker gets a block entity, because the block entity, not the block, is what gets
        // looked for.
        return new BorderMarkerBlockEntity(pos, state);
    }
}
