package com.zenvilor.pipe;

import com.zenvilor.pipe.filter.ItemFilter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jspecify.annotations.Nullable;

/**
 * Stateless-ish graph utilities for the pipe network.
 *
 * <p>The network is the connected set of pipes reachable PIPE→PIPE from a start position; its
 * destinations are the neighbors behind every INSERT connector. Crawls are bounded and cached
 * behind a per-level version counter that {@link #invalidate(Level)} bumps.</p>
 */
public final class PipeNetwork {

    /** Hard cap on pipes per network crawl. */
    public static final int MAX_PIPES = 4096;

    /**
     * One INSERT endpoint: the neighboring block items are deposited into, the capability face
     * the deposit uses (opposite of the connector's direction), and the connector's filter
     * (null = everything). The filter is snapshotted at crawl time; every filter change bumps the
     * topology version, so the cache is recollected.
     */
    public record Destination(BlockPos pos, Direction face, @Nullable ItemFilter filter) {
        public boolean accepts(ItemResource resource) {
            return filter == null || filter.test(resource);
        }
    }

    // ---- topology versioning (invalidation cache bust) ----

    private static final Map<Level, int[]> VERSIONS = new WeakHashMap<>();

    public static int version(Level level) {
        // A level seen for the first time starts at version 0.
        return VERSIONS.computeIfAbsent(level, l -> new int[]{0})[0];
    }

    /** Bumps the level's topology version so cached destination lists are recollected. */
    public static void invalidate(Level level) {
        VERSIONS.computeIfAbsent(level, l -> new int[]{0})[0]++;
    }

    // ---- crawling ----

    /**
     * The destinations reachable from {@code start} through the pipe graph: every neighbor behind
     * an INSERT connector of every reached pipe.
     */
    public static List<Destination> collect(Level level, BlockPos start) {
        List<Destination> result = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        // If the start position is not a pipe, the result is empty.
        seen.add(start);

        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            // Skips a position whose pipe was removed since it was queued.
            if (!(state.getBlock() instanceof PipeBlock)) continue;

            for (Direction d : Direction.values()) {
                PipeSide side = state.getValue(PipeBlock.PROPERTIES.get(d));
                BlockPos n = pos.relative(d);
                if (side == PipeSide.PIPE) {
                    // seen counts queued positions, so at most MAX_PIPES pipes are crawled. Pipes
                    // beyond the cap, or in unloaded chunks, are left out.
                    if (seen.size() < MAX_PIPES && level.isLoaded(n) && seen.add(n)) queue.add(n);
                } else if (side == PipeSide.INSERT) {
                    // The filter comes from this pipe's card on the connecting face.
                    ItemFilter filter = level.getBlockEntity(pos) instanceof PipeBlockEntity be ? be.filter(d) : null;
                    // A block touched by several INSERT faces appears once per face.
                    result.add(new Destination(n, d.getOpposite(), filter));
                }
            }
        }
        return result;
    }

    private PipeNetwork() {}
}
