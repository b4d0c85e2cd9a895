/*
 * Digs out the zone's footprint one horizontal layer at a time, from one block below the marker
 * down to the world's minimum Y. nextTask scans the current layer into a snapshot in serpentine
 * order, picks the best unclaimed block for the asking worker, claims it and returns a Task whose
 * stand is given a solid floor first. complete breaks the claimed block, plugs any fluid beside it
 * and marks the layer for a rescan; complete and release both drop the claim. Only the layer and
 * the finished flag are saved, so load clears the snapshot, flags and claims, and the next
 * nextTask call rebuilds them.
 */
package com.zenvilor.job;

import com.zenvilor.registry.ModTags;
import com.zenvilor.zone.Claims;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneBounds;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.Tags;

import org.jspecify.annotations.Nullable;

/**
 * Quarries the zone down to the bottom of the world, one horizontal layer at a time,
 * starting just below the marker.
 */
public final class QuarryJob implements Job {
    /** Most candidates scored per pick. */
    private static final int WINDOW = 128;
    /** Score bonus for a worker whose tool is as fast as the best one on the crew. */
    private static final double BEST_TOOL_BONUS = 8.0;

    // Layer builds allowed per nextTask call.
    private static final int LAYERS_PER_CALL = 2;

    /**
     * Integer.MIN_VALUE means no layer has been set yet; nextTask and progress both check for it.
     */
    private int layerY = Integer.MIN_VALUE;
    private boolean finished;

    /**
     * Null means the current layer must be scanned again. Entries can go stale as blocks change,
     * so pick rechecks each one against the live world.
     */
    private @Nullable List<BlockPos> layerTargets;
    /**
     * Every entry before this index is known to be no longer a target. It only moves past a
     * leading run of non-targets, so a claimed or unminable entry holds it in place.
     */
    private int front;
    /**
     * Set by complete. Sealing fluids can place cobble in this layer that the snapshot never saw,
     * so the layer is rescanned before the quarry moves down.
     */
    private boolean dugSinceBuild;
    /**
     * Both flags are rewritten by every pick call and describe only the last scan.
     */
    private boolean leftForOthers;
    private boolean leftForNobody;
    /** Set when the layer holds blocks nobody can mine and no active worker has a pickaxe. */
    private boolean needsPickaxe;

    /**
     * Positions currently handed out as tasks; two workers are never given the same block.
     * complete and release remove entries, and reset and load clear the set.
     */
    private final Set<BlockPos> claimed = new HashSet<>();

    /**
     * An empty hand is accepted, so bare-handed workers can take blocks that need no tool.
     */
    @Override public boolean acceptsTool(ItemStack tool) {
        return tool.isEmpty() || GolemTools.isPickaxe(tool) || GolemTools.isShovel(tool);
    }

    @Override
    public void reset(ZoneControllerBlockEntity zone) {
        ZoneBounds bounds = zone.bounds();
        // With no bounds the sentinel is kept, and nextTask calls reset again once bounds exist.
        layerY = bounds == null ? Integer.MIN_VALUE : bounds.markerY() - 1;
        finished = false;
        layerTargets = null;
        front = 0;
        dugSinceBuild = false;
        needsPickaxe = false;
        claimed.clear();
    }

    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        ZoneBounds bounds = zone.bounds();
        if (finished || bounds == null) return null;
        if (!(zone.getLevel() instanceof ServerLevel level)) return null;
        // Covers a load that had no saved layer.
        if (layerY == Integer.MIN_VALUE) reset(zone);

        // Caps scans per call at LAYERS_PER_CALL: the third attempt returns null, so a long run of
        // empty layers is crossed over several calls. A rescan forced by dugSinceBuild also uses
        // up one build.
        int builds = 0;
        while (true) {
            if (layerTargets == null) {
                if (builds++ >= LAYERS_PER_CALL) return null;
                buildLayer(zone, level, bounds);
            }
            BlockPos target = pick(zone, level, worker);
            if (target != null) {
                needsPickaxe = false;
                return claim(zone, level, worker, target);
            }
            // Waiting on another worker is not the same as the layer being dug out.
            if (!claimed.isEmpty() || leftForOthers) return null;
            // Something was dug since the snapshot: rescan this layer before moving on.
            if (dugSinceBuild) { layerTargets = null; continue; }
            // If an active pickaxe exists, the blocks nobody can mine are passed over and the
            // quarry descends.
            needsPickaxe = leftForNobody && !hasActivePickaxe(zone);
            if (needsPickaxe) return null;
            // May set finished, which ends the loop on the next line.
            nextLayer(level);
            if (finished) return null;
        }
    }

    /** Snapshots the mineable blocks of the current layer. */
    private void buildLayer(ZoneControllerBlockEntity zone, ServerLevel level, ZoneBounds bounds) {
        List<BlockPos> list = new ArrayList<>();
        // Each index in this range maps to one cell through layerPos.
        int layerSize = bounds.sizeX() * bounds.sizeZ();
        for (int i = 0; i < layerSize; i++) {
            BlockPos pos = layerPos(bounds, i);
            BlockState state = level.getBlockState(pos);
            // Fluid in the layer is plugged with cobble before it is scanned.
            if (state.getBlock() instanceof LiquidBlock && !zone.isProtected(pos)) {
                placeCobble(zone, level, pos);
                // Re-read because Claims.canPlace may refuse the cobble, leaving fluid that
                // isTarget then rejects.
                state = level.getBlockState(pos);
            }
            if (isTarget(zone, level, pos, state)) list.add(pos);
        }
        layerTargets = list;
        front = 0;
        dugSinceBuild = false;
    }

    private void nextLayer(ServerLevel level) {
        layerTargets = null;
        front = 0;
        layerY--;
        // The layer at getMinY itself is still dug; finished is set only once layerY drops below
        // it.
        if (layerY < level.getMinY()) finished = true;
    }

    private @Nullable BlockPos pick(ZoneControllerBlockEntity zone, ServerLevel level, Worker worker) {
        List<BlockPos> targets = layerTargets;
        leftForOthers = false;
        leftForNobody = false;
        if (targets == null) return null;
        // Per-state caches so speeds and mineability are computed once per call.
        Map<BlockState, Float> bestSpeeds = new HashMap<>();
        Map<BlockState, Boolean> minable = new HashMap<>();
        BlockPos chosen = null;
        // Lower scores win.
        double chosenScore = Double.MAX_VALUE;
        // Cap the candidates scored per call.
        int candidates = 0;
        // Stays true while every entry scanned so far is a non-target.
        boolean prefix = true;
        // Only blocks this worker can mine count toward WINDOW, so claimed and unminable entries
        // are skipped without limit.
        for (int i = front; i < targets.size() && candidates < WINDOW; i++) {
            BlockPos pos = targets.get(i);
            BlockState state = level.getBlockState(pos);
            if (!isTarget(zone, level, pos, state)) {
                if (prefix) front = i + 1;
                continue;
            }
            prefix = false;
            if (claimed.contains(pos)) continue;
            if (!canMine(worker, state)) {
                // Note whether another worker or nobody at all can mine it.
                if (minable.computeIfAbsent(state, s -> anyoneCanMine(zone, s))) leftForOthers = true;
                else leftForNobody = true;
                continue;
            }
            candidates++;
            // Distance to the worker's stand, minus the bonus. A block 5 away with a top-speed
            // tool scores 5 - 8 = -3 and beats a block 7 away that scores 7.
            double score = Math.sqrt(pos.distSqr(worker.stand));
            float best = bestSpeeds.computeIfAbsent(state, s -> bestSpeed(zone, level, s));
            // If this worker is the only one able to mine the state, its speed is the best and it
            // always gets the bonus.
            if (GolemTools.speed(level, worker.tool, state) >= best) {
                score -= BEST_TOOL_BONUS;
            }
            if (score < chosenScore) { chosenScore = score; chosen = pos; }
        }
        return chosen;
    }

    /** Best speed any worker on the crew able to mine the state reaches. */
    private float bestSpeed(ZoneControllerBlockEntity zone, ServerLevel level, BlockState state) {
        // Stays 0 when no worker can mine the state.
        float best = 0f;
        for (Worker other : zone.workers()) {
            if (canMine(other, state)) best = Math.max(best, GolemTools.speed(level, other.tool, state));
        }
        return best;
    }

    /** Serpentine keeps the walk short: every step lands next to the last. */
    private BlockPos layerPos(ZoneBounds bounds, int i) {
        // With sizeX 4, i = 5 gives row 1, col 1. The odd row is reversed to col 2, so the cell is
        // at minX+2, minZ+1.
        int row = i / bounds.sizeX();
        int col = i % bounds.sizeX();
        if ((row & 1) == 1) col = bounds.sizeX() - 1 - col;
        return new BlockPos(bounds.minX() + col, layerY, bounds.minZ() + row);
    }

    private Task claim(ZoneControllerBlockEntity zone, ServerLevel level, Worker worker, BlockPos pos) {
        // Claimed before any block is placed or broken, so the position is reserved even if the
        // floor work changes nearby cells.
        claimed.add(pos);
        BlockPos stand = standFor(zone, level, worker, pos);
        // When the worker stands on the target itself, the floor checked is the block under the
        // target, where it lands after digging. Otherwise it is the block under the side stand.
        supportFloor(zone, level, worker, stand.equals(pos.above()) ? pos.below() : stand.below());
        return new Task(pos, stand);
    }

    /** Nearest open side of the target inside the zone, or the block above as a fallback. */
    private BlockPos standFor(ZoneControllerBlockEntity zone, ServerLevel level, Worker worker, BlockPos pos) {
        ZoneBounds bounds = zone.bounds();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos side = pos.relative(dir);
            // A side stand must lie inside the zone's columns and be air.
            if (bounds != null && bounds.containsColumn(side.getX(), side.getZ())
                    && level.getBlockState(side).isAir()) {
                double dist = side.distSqr(worker.stand);
                if (dist < bestDist) { bestDist = dist; best = side; }
            }
        }
        return best != null ? best : pos.above();
    }

    /** Makes sure the worker has a solid floor under its stand. */
    private void supportFloor(ZoneControllerBlockEntity zone, ServerLevel level, Worker worker, BlockPos floor) {
        // Nothing is placed below the world or in protected cells.
        if (floor.getY() < level.getMinY() || zone.isProtected(floor)) return;
        BlockState state = level.getBlockState(floor);
        if (state.isAir() || state.getBlock() instanceof LiquidBlock) {
            placeCobble(zone, level, floor);
            return;
        }
        // A block without collision can't hold the worker: break it and cobble the hole.
        if (state.getCollisionShape(level, floor).isEmpty()
                && isTarget(zone, level, floor, state) && GolemTools.canHarvest(worker.tool, state)) {
            // Cobble goes in only if the break actually left air.
            if (GolemTools.breakBlock(zone, worker, floor, false)
                    && level.getBlockState(floor).isAir()) {
                placeCobble(zone, level, floor);
            }
        }
    }

    /** Places cobblestone taken from the chest, or plain cobblestone when the chest has none. */
    static void placeCobble(ZoneControllerBlockEntity zone, ServerLevel level, BlockPos pos) {
        // Only cobblestone-tagged items that can be placed as blocks are used.
        ItemStack inChest = zone.inventory().find(s -> s.is(Tags.Items.COBBLESTONES) && s.getItem() instanceof BlockItem);
        // Without a match, vanilla cobblestone is placed and nothing is taken from the chest.
        BlockState toPlace = inChest.getItem() instanceof BlockItem placeItem ? placeItem.getBlock().defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
        // Checked before extracting, so a refused placement costs no item.
        if (!Claims.canPlace(zone, pos, toPlace)) return;
        if (!inChest.isEmpty()) {
            Item item = inChest.getItem();
            // Takes one item of the kind that was found.
            zone.inventory().extract(s -> s.is(item), 1);
        }
        // UPDATE_ALL updates neighbours and sends the change to clients.
        level.setBlock(pos, toPlace, Block.UPDATE_ALL);
    }

    private boolean isTarget(ZoneControllerBlockEntity zone, ServerLevel level, BlockPos pos, BlockState state) {
        if (state.isAir() || state.getBlock() instanceof LiquidBlock) return false;
        // Blocks with block entities and blacklisted blocks are never dug, and neither are
        // unbreakable blocks with a negative destroy speed.
        if (state.hasBlockEntity() || state.is(ModTags.GOLEM_BLACKLIST)) return false;
        if (state.getDestroySpeed(level, pos) < 0f) return false;
        return !zone.isProtected(pos);
    }

    /** Frozen workers and tools this job doesn't accept can't mine. */
    private boolean canMine(Worker w, BlockState state) {
        return w.status != Worker.Status.FROZEN
                && acceptsTool(w.tool) && GolemTools.canHarvest(w.tool, state);
    }

    private boolean anyoneCanMine(ZoneControllerBlockEntity zone, BlockState state) {
        for (Worker w : zone.workers()) if (canMine(w, state)) return true;
        return false;
    }

    /**
     * Only checks that some unfrozen worker holds a pickaxe, not whether it can harvest the blocks
     * left behind.
     */
    private static boolean hasActivePickaxe(ZoneControllerBlockEntity zone) {
        for (Worker w : zone.workers()) {
            if (w.status != Worker.Status.FROZEN && GolemTools.isPickaxe(w.tool)) return true;
        }
        return false;
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // Assumes a server level; nextTask returns null unless the level is a ServerLevel.
        ServerLevel level = (ServerLevel) zone.getLevel();
        return GolemTools.ticksFor(level, worker, task.target(), level.getBlockState(task.target()));
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        ServerLevel level = (ServerLevel) zone.getLevel();
        return isTarget(zone, level, task.target(), level.getBlockState(task.target()));
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // Dropped first so the claim is freed even when the block is no longer a target.
        claimed.remove(task.target());
        ServerLevel level = (ServerLevel) zone.getLevel();
        BlockPos pos = task.target();
        // The block may have changed while the work ran.
        if (!isTarget(zone, level, pos, level.getBlockState(pos))) return;
        if (GolemTools.breakBlock(zone, worker, pos, true)) {
            dugSinceBuild = true;
            // Plug fluids next to the opened cell.
            sealFluids(zone, level, pos);
        }
    }

    /** Plugs every unprotected neighbouring fluid with cobble. */
    private void sealFluids(ZoneControllerBlockEntity zone, ServerLevel level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos side = pos.relative(dir);
            if (!zone.isProtected(side) && level.getBlockState(side).getBlock() instanceof LiquidBlock) {
                placeCobble(zone, level, side);
            }
        }
    }

    /**
     * Frees the claim without digging, so another worker can pick the block.
     */
    @Override public void release(Task task) { claimed.remove(task.target()); }

    @Override
    public @Nullable BlockPos restStand(ZoneControllerBlockEntity zone, Worker worker) {
        // Workers are sent to rest near the controller only after the quarry is finished.
        if (!finished || !(zone.getLevel() instanceof ServerLevel level)) return null;
        return zone.standNear(level, zone.getBlockPos(), 3, worker);
    }

    @Override
    public @Nullable Component progress(ZoneControllerBlockEntity zone) {
        if (finished) return Component.translatable("message.simple_automation.quarry.finished");
        if (layerY == Integer.MIN_VALUE) return null;
        return Component.translatable("message.simple_automation.quarry.layer", layerY);
    }

    @Override
    public void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
        if (needsPickaxe && !finished) {
            lines.accept(Component.translatable("message.simple_automation.quarry.needs_pickaxe")
                    .withStyle(ChatFormatting.YELLOW));
        }
    }

    public int layerY() { return layerY; }
    public boolean isFinished() { return finished; }

    @Override
    public void save(ValueOutput out) {
        // The snapshot and claims are not saved; load clears them.
        out.putInt("layer", layerY);
        out.putBoolean("finished", finished);
    }

    @Override
    public void load(ValueInput in) {
        layerY = in.getIntOr("layer", Integer.MIN_VALUE);
        finished = in.getBooleanOr("finished", false);
        layerTargets = null;
        front = 0;
        dugSinceBuild = false;
        needsPickaxe = false;
        claimed.clear();
    }
}
