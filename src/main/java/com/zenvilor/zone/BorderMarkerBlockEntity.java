package com.zenvilor.zone;

import com.zenvilor.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Lightweight anchor block marking a zone corner; found by {@link ZoneBounds#find}. */
public class BorderMarkerBlockEntity extends BlockEntity {

    public BorderMarkerBlockEntity(BlockPos pos, BlockState state) {
        // ZoneBounds.find recognises markers only by this class, so the registered type must be
        // the one whose factory builds it.
        super(ModBlockEntities.BORDER_MARKER.get(), pos, state);
    }
}
