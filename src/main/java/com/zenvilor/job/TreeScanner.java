package com.zenvilor.job;

import com.zenvilor.zone.ZoneBounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds a single tree: the connected cluster of logs reachable from the base, bounded to the
 * zone footprint plus a small horizontal overhang.
 *
 * <p>A cluster only counts as a tree if at least {@link #MIN_LEAVES} foliage blocks touch its
 * logs; otherwise nothing is returned.
 */
public final class TreeScanner {

    /** The per-tree cap on collected logs. */
    public static final int MAX_LOGS = 256;
    // Horizontal slack beyond the zone footprint.
    static final int OVERHANG = 3;
    /** Foliage gate: fewer foliage blocks than this next to the logs means they are not a tree. */
    private static final int MIN_LEAVES = 3;

    /**
     * This is the most leaf steps allowed from any log. A leaf at this depth is kept, but its
     * neighbours are not explored.
     */
    private static final int LEAF_REACH = 6;

    /**
     * Collection stops once this many leaves are found.
     */
    private static final int MAX_LEAVES = 1024;

    public static List<BlockPos> collect(ServerLevel level, BlockPos base, ZoneBounds bounds) {
        List<BlockPos> logs = new ArrayList<>();
        // A base that is not a log yields an empty list.
        if (!level.getBlockState(base).is(BlockTags.LOGS)) return logs;
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(base);
        seen.add(base);
        int leaves = 0;
        // Large clusters are cut at MAX_LOGS. The logs come out in breadth-first order from the
        // base.
        while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
            BlockPos pos = queue.poll();
            logs.add(pos);
            // Counting stops once the gate is met. A leaf touching two logs is counted twice.
            if (leaves < MIN_LEAVES) {
                for (Direction d : Direction.values()) {
                    if (isFoliage(level.getBlockState(pos.relative(d)))) leaves++;
                }
            }
            // Neighbourhood at the same level and one up, never below the base.
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = 0; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = pos.offset(dx, dy, dz);
                        if (next.getY() < base.getY()) continue;
                        // Every checked cell is marked seen, logs or not, so each cell is read at
                        // most once.
                        if (!withinOverhang(bounds, next) || !seen.add(next)) continue;
                        // Unloaded positions are never read and end the cluster there.
                        if (level.isLoaded(next)
                                && level.getBlockState(next).is(BlockTags.LOGS)) queue.add(next);
                    }
        }
        // Below the foliage gate the whole cluster is dropped and an empty list is returned.
        if (leaves < MIN_LEAVES) logs.clear();
        return logs;
    }

    public static List<BlockPos> collectLeaves(ServerLevel level, List<BlockPos> logs, ZoneBounds bounds) {
        Set<BlockPos> tree = new HashSet<>(logs);
        // Logs are seeded as seen so they are never collected as leaves.
        Set<BlockPos> seen = new HashSet<>(logs);
        List<BlockPos> leaves = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // This queue runs in step with the position queue: one depth per position.
        ArrayDeque<Integer> depth = new ArrayDeque<>();
        for (BlockPos log : logs) { queue.add(log); depth.add(0); }
        while (!queue.isEmpty() && leaves.size() < MAX_LEAVES) {
            BlockPos pos = queue.poll();
            int d = depth.poll();
            if (d >= LEAF_REACH) continue;
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.relative(dir);
                if (!withinOverhang(bounds, next) || !seen.add(next) || !level.isLoaded(next)) continue;
                BlockState state = level.getBlockState(next);
                // A leaf touching a foreign log is neither collected nor expanded through.
                if (!isDecayingLeaves(state) || touchesOtherLog(level, next, tree)) continue;
                leaves.add(next);
                queue.add(next);
                depth.add(d + 1);
            }
        }
        return leaves;
    }

    /** Natural leaves only; persistent leaves are left alone. */
    private static boolean isDecayingLeaves(BlockState state) {
        // A block counts as a leaf either by its class or by the leaves tag.
        if (!(state.getBlock() instanceof LeavesBlock) && !state.is(BlockTags.LEAVES)) return false;
        return !state.hasProperty(LeavesBlock.PERSISTENT) || !state.getValue(LeavesBlock.PERSISTENT);
    }

    /** A leaf touching a log outside this tree belongs to another tree. */
    private static boolean touchesOtherLog(ServerLevel level, BlockPos pos, Set<BlockPos> tree) {
        for (Direction dir : Direction.values()) {
            BlockPos next = pos.relative(dir);
            if (!tree.contains(next) && level.getBlockState(next).is(BlockTags.LOGS)) return true;
        }
        return false;
    }

    /** Wart blocks, shroomlights and non-persistent leaves. */
    static boolean isFoliage(BlockState state) {
        if (state.is(BlockTags.WART_BLOCKS) || state.is(Blocks.SHROOMLIGHT)) return true;
        if (!(state.getBlock() instanceof LeavesBlock) && !state.is(BlockTags.LEAVES)) return false;
        return !state.hasProperty(LeavesBlock.PERSISTENT) || !state.getValue(LeavesBlock.PERSISTENT);
    }

    /** Whether the block counts as ground a tree stands on. */
    public static boolean isGround(ServerLevel level, BlockPos pos, BlockState state) {
        // Tree parts never count as ground.
        if (state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES) || state.is(BlockTags.WART_BLOCKS))
            return false;
        // Mangrove roots and mud count as ground regardless of their top face.
        if (state.is(Blocks.MANGROVE_ROOTS) || state.is(Blocks.MUDDY_MANGROVE_ROOTS)
                || state.is(Blocks.MUD)) return true;

        return state.isFaceSturdy(level, pos, Direction.UP);
    }

    /** Horizontal bounds only; height is not limited. */
    private static boolean withinOverhang(ZoneBounds bounds, BlockPos pos) {
        // With minX 10 the allowed x range starts at 7.
        return pos.getX() >= bounds.minX() - OVERHANG && pos.getX() <= bounds.maxX() + OVERHANG
                && pos.getZ() >= bounds.minZ() - OVERHANG && pos.getZ() <= bounds.maxZ() + OVERHANG;
    }

    private TreeScanner() {
    }
}
