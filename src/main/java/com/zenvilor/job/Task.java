package com.zenvilor.job;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * One completable unit of work, produced by {@link Job#nextTask}.
 *
 * @param target   the block being worked on.
 * @param stand    where the worker stands to work.
 * @param extra    companion blocks handled alongside {@code target}.
 * @param entities companion entities handled alongside {@code target}.
 */
public record Task(BlockPos target, BlockPos stand, List<BlockPos> extra, List<UUID> entities) {

    /**
     * This form has no companion blocks or entities.
     */
    public Task(BlockPos target, BlockPos stand) {
        this(target, stand, List.of(), List.of());
    }

    /**
     * This form has no companion entities.
     */
    public Task(BlockPos target, BlockPos stand, List<BlockPos> extra) {
        this(target, stand, extra, List.of());
    }
}
