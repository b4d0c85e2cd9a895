package com.zenvilor.zone;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import com.zenvilor.SAConfig;
import com.zenvilor.job.Job;
import com.zenvilor.job.Task;
import com.zenvilor.registry.ModBlockEntities;
import com.zenvilor.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The controller binds two border markers into a zone and owns everything inside
 * it: its worker golems, the buffer of items their work produced, and the stored
 * XP. It ticks the shared {@link Job} and steps each worker through moving and
 * working every game tick.
 */
public class ZoneControllerBlockEntity extends BlockEntity {

    /** Set on golems let go because their controller was removed; any zone may recruit them. */
    public static final String ORPHAN_TAG = "simple_automation.orphan";

    /** Set on golems a player released; they are only recruited again when leashed. */
    public static final String FREED_TAG = "simple_automation.freed";

    /** Older spelling of {@link #FREED_TAG}. */
    private static final String LEGACY_RELEASED_TAG = "simple_automation.released";

    /** Golems born within this many ticks count as fresh and are recruited unleashed. */
    private static final int FRESH_GOLEM_TICKS = 200;

    /** Persistent-data key holding a golem's birth game time. */
    public static final String BIRTH_KEY = "simple_automation.birth";

    /** Set but the spawn time could not be measured. */
    private static final long UNKNOWN_BIRTH = Long.MIN_VALUE;

    private static final int TOOL_CHECK_TICKS = 20;
    private static final int IDLE_RETRY_TICKS = 10;
    /** How long a worker waits with no task before going to rest. */
    private static final int REST_DELAY_TICKS = 20;

    private final JobType jobType;
    private final Job job;
    private final List<Worker> workers = new ArrayList<>();
    private final ZoneInventory inventory = new ZoneInventory(this);
    private final XpBank xp = new XpBank(this);

    private @Nullable ZoneBounds bounds;
    private ZoneBounds.Problem problem = ZoneBounds.Problem.NO_MARKER;
    private @Nullable UUID ownerId;

    /** Output is blocked; recomputed every 10 ticks when the buffer is flushed. */
    private boolean paused;

    /** Roster changed on the server; pushed to clients at most every 4 ticks. */
    private boolean syncDirty;

    /** Spreads periodic work across controllers. */
    private final int tickOffset;

    public ZoneControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ZONE_CONTROLLER.get(), pos, state);
        this.jobType = state.getBlock() instanceof ZoneControllerBlock c ? c.jobType() : JobType.QUARRY;
        this.job = jobType.create();
        // floorMod keeps the offset in 0..19 even for negative hash codes, so controllers spread
        // their once-a-second work across different ticks.
        this.tickOffset = Math.floorMod(pos.hashCode(), 20);
    }

    // ---- accessors -------------------------------------------------------------

    public @Nullable ZoneBounds bounds() {
        return bounds;
    }

    public List<Worker> workers() {
        return workers;
    }

    public ZoneInventory inventory() {
        return inventory;
    }

    public XpBank xp() {
        return xp;
    }

    public JobType jobType() {
        return jobType;
    }

    public Job job() {
        return job;
    }

    public void setOwner(Player player) {
        this.ownerId = player.getUUID();
        setChanged();
    }

    public FakePlayer fakePlayer() {
        // Without an owner, every controller shares the fixed fallback profile.
        return FakePlayerFactory.get((ServerLevel) level, new GameProfile(ownerId != null ? ownerId : FALLBACK_OWNER, "[SA Golem]"));
    }

    private static final UUID FALLBACK_OWNER = UUID.fromString("5a6e3d1c-77b2-4c0e-9d0a-3f4a2b1c9e01");

    /** Never let a task touch the controller, the blocks next to it, or the two markers. */
    public boolean isProtected(BlockPos pos) {
        // Covers the controller and its six face neighbours.
        if (pos.distManhattan(worldPosition) <= 1) return true;
        return bounds != null && (pos.equals(bounds.markerA()) || pos.equals(bounds.markerB()));
    }

    // ---- tick -------------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, ZoneControllerBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        long time = level.getGameTime();
        // Recheck bounds, recruit and weather once every 20 ticks, at this controller's offset.
        if ((time + be.tickOffset) % 20L == 0L) {
            be.revalidate(false);
            be.recruitGolems(server);
            be.tickWeathering(server);
        }
        // With no bounds, neither the job nor any worker ticks.
        if (be.bounds != null) {
            be.job.tick(be);
            // Drain XP, then flush the buffer and check whether output is blocked.
            if (time % 10L == 0L) {
                be.xp.drain(be.inventory);
                be.paused = be.inventory.flushAndCheckBlocked();
            }
            // Iterates over a snapshot, so the roster can change during a worker's tick without a
            // ConcurrentModificationException.
            for (Worker w : List.copyOf(be.workers)) {
                be.tickWorker(server, w, be.paused);
            }
        }
        if ((time + be.tickOffset) % 10L == 0L) be.updateStatusBlockState(state);
        // Changes are batched and sent at most every 4 ticks. Flag 2 sends the update to clients.
        if (be.syncDirty && time % 4L == 0L) {
            be.syncDirty = false;
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, ZoneControllerBlockEntity be) {
        PuppetBridge.INSTANCE.tick(be);
    }

    private void tickWorker(ServerLevel level, Worker w, boolean paused) {
        // Oxidized golems are frozen and do no work.
        if (w.weather == WeatheringCopper.WeatherState.OXIDIZED) {
            if (w.status != Worker.Status.FROZEN) {
                abandon(level, w);
                setStatus(w, Worker.Status.FROZEN);
            }
            return;
        }

        // Entering NO_TOOL also resets the idle count, so the rest delay starts over.
        if (!toolAccepted(w)) {
            if (w.status != Worker.Status.NO_TOOL) {
                abandon(level, w);
                w.target = null;
                w.idleTicks = 0;
                setStatus(w, Worker.Status.NO_TOOL);
            }
            // Rests like any worker without a task.
            if (waitIdle(w)) noTask(level, w);
            return;
        }

        // A paused zone stops every moving or working worker.
        if (paused && (w.status == Worker.Status.MOVING || w.status == Worker.Status.WORKING)) {
            abandon(level, w);
            setStatus(w, Worker.Status.IDLE);
            return;
        }

        switch (w.status) {
            // FROZEN and NO_TOOL land here once their condition has cleared, and pass through IDLE
            // first.
            case FROZEN, NO_TOOL, IDLE -> startNextTask(level, w, paused);
            case MOVING -> {
                // Counts down the travel time. A worker with 1 tick left arrives on this tick.
                if (--w.travelTicks > 0) return;
                if (w.task == null || !job.isStillValid(this, w.task)) {
                    abandon(level, w);
                    setStatus(w, Worker.Status.IDLE);
                    return;
                }
                Task task = w.task;
                // A job may turn out to have nothing to do when it is reached.
                // The claim is then released and the worker returns idle.
                job.start(this, w, task);
                if (w.task == null || !job.isStillValid(this, w.task)) {
                    // abandon only releases w.task. When start cleared it, the claim is still held
                    // under the saved reference and must be released here.
                    if (w.task == null) job.release(task);
                    abandon(level, w);
                    setStatus(w, Worker.Status.IDLE);
                    return;
                }
                w.workTotal = job.workTicks(this, w, w.task);
                w.workTicks = 0;
                setStatus(w, Worker.Status.WORKING);
            }
            case WORKING -> {
                if (w.task == null || !job.isStillValid(this, w.task)) {
                    abandon(level, w);
                    setStatus(w, Worker.Status.IDLE);
                    return;
                }
                if (w.workTicks < w.workTotal) {
                    w.workTicks++;
                    job.workTick(this, w, w.task);
                    if (w.task == null) {
                        // Emptied or replaced mid-work — the job abandoned the
                        // claim, so this worker starts over.
                        clearCrack(level, w);
                        return;
                    }
                    if (job.showsCrack()) updateCrack(level, w);
                }
                // Finishing also needs budget. If tryConsume refuses, the worker stays WORKING
                // with workTicks equal to workTotal, so workTick is not called again and the
                // finish is retried every tick.
                if (w.workTicks >= w.workTotal && WorkBudget.tryConsume(job.budgetCost(w.task))) {
                    clearCrack(level, w);
                    Task done = w.task;
                    // The worker holds no task by the time complete runs; the finished task is
                    // passed in explicitly.
                    w.task = null;
                    job.complete(this, w, done);
                    setStatus(w, Worker.Status.IDLE);
                    // A completed task may have changed the blocks under parked workers, so all of
                    // them are settled, not just this one.
                    settleIdle(level, w);
                    syncDirty = true;
                    setChanged();
                }
                // No budget: hold the block at full crack and finish when it resumes.
            }
        }
    }

    /**
     * Whether the job accepts the worker's tool. Re-checked when the tool changes
     * and, while the worker is not busy, every {@link #TOOL_CHECK_TICKS} ticks.
     */
    private boolean toolAccepted(Worker w) {
        boolean active = w.status == Worker.Status.MOVING || w.status == Worker.Status.WORKING;
        // A stack is compared by reference, and its emptiness is checked separately because a
        // stack can be used up in place while keeping the same reference.
        boolean changed = w.tool != w.checkedTool || (w.tool.isEmpty()) != w.checkedEmpty;
        // Busy workers re-check only when the tool changes. Idle ones also re-check every 20
        // ticks, since the job's verdict may change without the tool changing.
        if (changed || (!active && --w.toolCheckTicks <= 0)) {
            w.toolAccepted = job.acceptsTool(this, w.tool);
            w.checkedTool = w.tool;
            w.checkedEmpty = w.tool.isEmpty();
            w.toolCheckTicks = TOOL_CHECK_TICKS;
        }
        return w.toolAccepted;
    }

    private void startNextTask(ServerLevel level, Worker w, boolean paused) {
        if (w.status != Worker.Status.IDLE) setStatus(w, Worker.Status.IDLE);
        if (!waitIdle(w)) return;

        // A paused zone hands out no new tasks.
        Task task = paused ? null : job.nextTask(this, w);
        if (task == null) {
            noTask(level, w);
            return;
        }
        w.idleTicks = 0;
        // Travel time follows the straight-line distance to the new stand.
        double distance = Math.sqrt(task.stand().distSqr(w.stand));
        w.task = task;
        // Travel takes ceil(distance / speed) ticks, at least 1. At 0.5 blocks per tick a stand 7
        // blocks away takes 14 ticks. The distance is measured before w.stand is overwritten
        // below.
        w.travelTicks = Math.max(1, (int) Math.ceil(distance / SAConfig.WORKER_WALK_SPEED.getAsDouble()));
        w.stand = task.stand();
        w.target = task.target();
        setStatus(w, Worker.Status.MOVING);
    }

    /**
     * Runs once per tick while a worker has no task. It counts idle time up to the rest delay,
     * where it caps, and runs down any rest walk and retry wait. It returns false while a retry
     * wait is still pending.
     */
    private static boolean waitIdle(Worker w) {
        if (w.idleTicks < REST_DELAY_TICKS) w.idleTicks++;
        if (w.travelTicks > 0) w.travelTicks--;
        if (w.retryTicks > 0) {
            w.retryTicks--;
            return false;
        }
        return true;
    }

    /**
     * No task for this worker. A worker that keeps finding nothing soon walks
     * somewhere out of the way instead of idling in the middle of the ground.
     */
    private void noTask(ServerLevel level, Worker w) {
        // The next task lookup happens after 10 ticks.
        w.retryTicks = IDLE_RETRY_TICKS;
        if (w.target != null) {
            w.target = null;
            markSync();
        }
        if (w.idleTicks >= REST_DELAY_TICKS) goRest(level, w);
    }

    /** Settle to the floor and walk to a resting spot. */
    private void goRest(ServerLevel level, Worker w) {
        // Still walking to the last rest spot; it is not picked again until that walk ends.
        if (w.travelTicks > 0) return;
        settle(level, w);
        BlockPos dest = restStand(level, w);
        if (dest == null || dest.equals(w.stand)) return;

        double distance = Math.sqrt(dest.distSqr(w.stand));
        w.stand = dest.immutable();
        // A rest walk lasts at least 10 ticks, even for short distances.
        w.travelTicks = Math.max(10, (int) Math.ceil(distance / SAConfig.WORKER_WALK_SPEED.getAsDouble()));
        markSync();
    }

    private @Nullable BlockPos restStand(ServerLevel level, Worker w) {
        // A job may pick its own rest spot.
        BlockPos custom = job.restStand(this, w);
        if (custom != null) return custom;
        // Otherwise rest next to the nearest active worker, or else near the controller.
        Worker nearest = null;
        double best = Double.MAX_VALUE;
        for (Worker o : workers) {
            // Only moving or working workers count as neighbours to rest beside.
            if (o == w || (o.status != Worker.Status.MOVING && o.status != Worker.Status.WORKING)) continue;
            double d = o.stand.distSqr(w.stand);
            if (d < best) {
                best = d;
                nearest = o;
            }
        }
        if (nearest != null) {
            // Tries within 2 blocks of that worker first, then falls back to 3 blocks around the
            // controller.
            BlockPos spot = standNear(level, nearest.stand, 2, w);
            if (spot != null) return spot;
        }
        return standNear(level, worldPosition, 3, w);
    }

    /**
     * Nearest spot to stand on around a block: at center height first, then up
     * to two blocks up or down.
     */
    public @Nullable BlockPos standNear(ServerLevel level, BlockPos center, int radius, @Nullable Worker w) {
        return standNear(level, center, radius, w, pos -> true);
    }

    /** As {@link #standNear(ServerLevel, BlockPos, int, Worker)} with an extra
     *  acceptance test — a specific column in an area job, say. */
    public @Nullable BlockPos standNear(ServerLevel level, BlockPos center, int radius, @Nullable Worker w,
            Predicate<BlockPos> allowed) {
        BlockPos s = w != null ? w.stand : center;
        // Keep the worker's current spot if it is already within reach of the
        // center and usable.
        if (w != null && !s.equals(center)
                && Math.abs(s.getX() - center.getX()) <= radius && Math.abs(s.getZ() - center.getZ()) <= radius
                && Math.abs(s.getY() - center.getY()) <= 2
                && level.isLoaded(s) && allowed.test(s) && canStand(level, s)) return s;

        BlockPos fallback = null;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Searches square rings outward by Chebyshev distance. Ring 0 is the center column; ring r
        // has 8r columns, each tried at heights 0, +1, -1, +2, -2.
        for (int r = 0; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    for (int dy : STAND_DY) {
                        p.setWithOffset(center, dx, dy, dz);
                        // Neither the center block itself nor the controller is ever returned.
                        if (p.equals(center) || p.equals(worldPosition)) continue;
                        if (!level.isLoaded(p) || !allowed.test(p) || !canStand(level, p)) continue;
                        // A free spot ends the search; an occupied one is kept only as
                        // a last resort.
                        if (!occupied(p, w)) return p.immutable();
                        if (fallback == null) fallback = p.immutable();
                    }
                }
            }
        }
        return fallback;
    }

    private static final int[] STAND_DY = {0, 1, -1, 2, -2};

    private boolean occupied(BlockPos pos, @Nullable Worker self) {
        for (Worker o : workers) if (o != self && o.stand.equals(pos)) return true;
        return false;
    }

    public static boolean canStand(Level level, BlockPos pos) {
        // A spot needs collision underneath and two free blocks with no fluid, one for the feet
        // and one for the head.
        return hasFloor(level, pos) && isOpen(level, pos) && isOpen(level, pos.above());
    }

    /** True if the block directly under {@code pos} has collision to stand on. */
    public static boolean hasFloor(Level level, BlockPos pos) {
        BlockPos below = pos.below();
        return !level.getBlockState(below).getCollisionShape(level, below).isEmpty();
    }

    private static boolean isOpen(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getCollisionShape(level, pos).isEmpty() && state.getFluidState().isEmpty();
    }

    // ---- gravity ------------------------------------------------------------

    /** How far a worker is willing to fall to meet the floor. If there is no floor
     *  within this distance the worker is left floating. */
    private static final int MAX_FALL = 64;

    /**
     * Bring this stand down to the nearest floor below it, at most {@link #MAX_FALL}
     * blocks. Returns whether the stand moved. No floor within that distance leaves
     * it floating. Call this only on a worker that is done travelling (idle / resting),
     * never one walking or mid-task at a Y.
     */
    public boolean settle(ServerLevel level, Worker w) {
        BlockPos p = w.stand;
        // A worker over an unloaded chunk, or one already on a floor, stays put.
        if (!level.isLoaded(p.below()) || hasFloor(level, p)) return false;
        int min = level.getMinY();
        // The loop stops with p at least one block above the world's minimum Y, so hasFloor never
        // reads below it. A stand at most 64 blocks above a floor lands on it.
        for (int i = 0; i < MAX_FALL && p.getY() - 1 > min; i++) {
            p = p.below();
            if (hasFloor(level, p)) {
                w.stand = p.immutable();
                markSync();
                return true;
            }
        }
        return false; // no floor — leave it floating
    }

    /** Settle {@code done} and every other parked worker (the mover is mid-travel at a Y). */
    private void settleIdle(ServerLevel level, Worker done) {
        settle(level, done);
        for (Worker o : workers) {
            if (o == done || o.status == Worker.Status.MOVING || o.status == Worker.Status.WORKING) continue;
            settle(level, o);
        }
    }

    // ---- task plumbing -----------------------------------------------------------

    /** Cancel everything a worker owns; the world keeps what was already changed. */
    private void abandon(ServerLevel level, Worker w) {
        if (w.task != null) {
            job.release(w.task);
            w.task = null;
        }
        clearCrack(level, w);
        w.travelTicks = 0;
    }

    private static int crackId(Worker w) {
        // Setting the sign bit makes every id negative, so it can never equal a non-negative
        // entity id used as a breaker id. The same worker always gets the same id, which lets
        // later calls replace or clear its own crack.
        return w.id.hashCode() | 0x80000000;
    }

    private void updateCrack(ServerLevel level, Worker w) {
        if (w.task == null || w.workTotal <= 0) return; // e.g. the job replaced it this tick
        // Maps progress onto crack stages 0 to 9. With workTotal 40, workTicks 20 gives stage 5;
        // workTicks 40 gives 10, clamped to 9.
        int stage = Math.min(9, w.workTicks * 10 / w.workTotal);
        if (stage == w.lastCrackStage) return;
        BlockPos target = w.task.target();
        // A crack left on a previous target is cleared before the new one is shown.
        if (w.crackPos != null && !w.crackPos.equals(target)) {
            level.destroyBlockProgress(crackId(w), w.crackPos, -1);
        }
        w.lastCrackStage = stage;
        w.crackPos = target;
        level.destroyBlockProgress(crackId(w), target, stage);
    }

    private void clearCrack(ServerLevel level, Worker w) {
        if (w.crackPos != null) level.destroyBlockProgress(crackId(w), w.crackPos, -1);
        w.crackPos = null;
        // -1 makes the next updateCrack always send its stage.
        w.lastCrackStage = -1;
    }

    private void setStatus(Worker w, Worker.Status status) {
        if (w.status != status) {
            w.status = status;
            markSync();
        }
    }

    private void markSync() {
        syncDirty = true;
        setChanged();
    }

    // ---- weathering ------------------------------------------------------------

    private void tickWeathering(ServerLevel level) {
        boolean changed = false;
        for (Worker w : workers) {
            // |= rather than || so every worker is ticked even after one has changed.
            changed |= w.tickWeathering(level.getGameTime(), level.getRandom());
        }
        if (changed) markSync();
    }

    private void updateStatusBlockState(BlockState state) {
        ZoneStatus status;
        if (bounds == null) status = ZoneStatus.INVALID;
        else if (paused) status = ZoneStatus.PAUSED;
        else if (workers.stream().anyMatch(w -> w.status == Worker.Status.MOVING || w.status == Worker.Status.WORKING)) status = ZoneStatus.WORKING;
        else status = ZoneStatus.IDLE;
        // Only writes the block when the status actually changed; flag 2 sends it to clients.
        if (level != null && state.hasProperty(ZoneControllerBlock.STATUS) && state.getValue(ZoneControllerBlock.STATUS) != status) {
            level.setBlock(worldPosition, state.setValue(ZoneControllerBlock.STATUS, status), Block.UPDATE_CLIENTS);
        }
    }

    // ---- zone lifecycle ---------------------------------------------------------

    /**
     * Re-derive the bounds when a marker is gone, when there are none yet, or
     * when forced.
     */
    public void revalidate(boolean force) {
        if (!(level instanceof ServerLevel server)) return;
        if (bounds != null) {
            // An unloaded marker counts as intact, so unloading its chunk does not dissolve the
            // zone.
            boolean intact = markerIntact(server, bounds.markerA()) && markerIntact(server, bounds.markerB());
            if (intact && !force) return;
            if (!intact) setBounds(server, null);
        }
        ZoneBounds.Result result = ZoneBounds.find(server, worldPosition, SAConfig.MAX_ZONE_SIZE.getAsInt(), this);
        if (result instanceof ZoneBounds.Found found) {
            // The same two markers found in the other order are the same zone.
            boolean swapped = bounds != null && found.bounds().equals(new ZoneBounds(bounds.markerB(), bounds.markerA()));
            if (!found.bounds().equals(bounds) && !swapped) setBounds(server, found.bounds());
        } else if (result instanceof ZoneBounds.Failed failed) {
            // A failed search only updates the problem while there are no bounds. A forced recheck
            // that fails keeps the existing bounds.
            if (bounds == null) problem = failed.problem();
        }
    }

    private static boolean markerIntact(ServerLevel level, BlockPos pos) {
        return !level.isLoaded(pos) || level.getBlockState(pos).is(ModBlocks.BORDER_MARKER.get());
    }

    private void setBounds(ServerLevel level, @Nullable ZoneBounds newBounds) {
        // Drop every task so the workers pick new ones against the new area.
        for (Worker w : workers) {
            abandon(level, w);
            // Status is set directly here; the markSync at the end pushes the change.
            if (w.status == Worker.Status.MOVING || w.status == Worker.Status.WORKING) w.status = Worker.Status.IDLE;
        }
        this.bounds = newBounds;
        this.problem = newBounds == null ? ZoneBounds.Problem.NO_MARKER : problem;
        job.reset(this);
        markSync();
    }

    // ---- recruitment ------------------------------------------------------------

    // Horizontal slack around the zone when searching for golems.
    private static final int RECRUIT_MARGIN = 3;

    private void recruitGolems(ServerLevel level) {
        if (bounds == null) return;
        int max = SAConfig.MAX_WORKERS_PER_ZONE.getAsInt();
        // A maximum of zero or below means no limit.
        if (max > 0 && workers.size() >= max) return;

        // The search box spans the zone from the lower of marker and controller
        // to a few blocks above the higher one, plus the area around the controller.
        int low = Math.min(bounds.markerY(), worldPosition.getY());
        int high = Math.max(bounds.markerY(), worldPosition.getY());
        // A quarry searches down to the bottom of the world; other jobs only a few
        // blocks below the lower end.
        int bottom = jobType == JobType.QUARRY ? level.getMinY() : low - 4;
        // Block coordinates are inclusive, so the maximum sides add 1 to reach the far face.
        // minmax then widens the box to also cover 5 blocks around the controller horizontally and
        // 3 vertically.
        AABB box = new AABB(bounds.minX() - RECRUIT_MARGIN, bottom, bounds.minZ() - RECRUIT_MARGIN,
                bounds.maxX() + 1 + RECRUIT_MARGIN, high + 8, bounds.maxZ() + 1 + RECRUIT_MARGIN)
                .minmax(new AABB(worldPosition).inflate(5, 3, 5));

        for (CopperGolem golem : level.getEntitiesOfClass(CopperGolem.class, box, LivingEntity::isAlive)) {
            // Recruit golems leashed by a player, orphans, and freshly built golems
            // that no player has released.
            boolean leashedByPlayer = golem.getLeashHolder() instanceof Player;
            boolean orphan = golem.getTags().contains(ORPHAN_TAG);
            boolean freed = golem.getTags().contains(FREED_TAG) || golem.getTags().contains(LEGACY_RELEASED_TAG);
            // A freed golem is never fresh; only a player's leash brings it back.
            boolean fresh = !freed && isFresh(golem, level.getGameTime());
            if (!leashedByPlayer && !orphan && !fresh) continue;

            if (golem.isLeashed()) golem.dropLeash();
            // A weathering tick of -2 marks a waxed golem.
            workers.add(Worker.recruit(golem.getUUID(), golem.getWeatherState(), golem.nextWeatheringTick == -2L,
                    golem.getMainHandItem().copy(), golem.blockPosition(), golem.getCustomName(), golem.getItemBySlot(CopperGolem.EQUIPMENT_SLOT_ANTENNA).copy()));
            level.sendParticles(ParticleTypes.WAX_ON, golem.getX(), golem.getY() + 0.6, golem.getZ(), 15, 0.3, 0.4, 0.3, 0.05);
            level.playSound(null, golem.blockPosition(), SoundEvents.COPPER_GOLEM_SPAWN, SoundSource.NEUTRAL, 1.0F, 1.3F);
            golem.discard();
            markSync();
            // Recruitment stops as soon as the cap is reached, even partway through the found
            // golems.
            if (max > 0 && workers.size() >= max) return;
        }
    }

    /** Records that a golem was born at {@code gameTime}. No-op once recorded. */
    public static void markBorn(CopperGolem golem, long gameTime) {
        CompoundTag data = golem.getPersistentData();
        // The first recorded birth wins; later calls change nothing.
        if (data.contains(BIRTH_KEY)) return;
        data.putLong(BIRTH_KEY, gameTime);
    }

    /** Records a birth without a measurable time. No-op once recorded. */
    public static void markUnknownBirth(CopperGolem golem) {
        CompoundTag data = golem.getPersistentData();
        if (data.contains(BIRTH_KEY)) return;
        data.putLong(BIRTH_KEY, UNKNOWN_BIRTH);
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    private static boolean isFresh(CopperGolem golem, long gameTime) {
        // Fresh means the birth time is known, not in the future, and under 200 ticks old. Born at
        // 1000, a golem is fresh at 1150 and no longer at 1200. UNKNOWN_BIRTH is tested first
        // because gameTime minus Long.MIN_VALUE overflows to a negative number.
        return golem.getPersistentData().getLong(BIRTH_KEY)
                .map(birth -> birth != UNKNOWN_BIRTH && gameTime - birth >= 0 && gameTime - birth < FRESH_GOLEM_TICKS)
                .orElse(false);
    }

    // ---- workers: take, give, unbind ---------------------------------------------

    /** How far from the controller a released golem is placed. */
    private static final int RELEASE_RADIUS = 3;

    /**
     * Send a worker off the job. The golem is respawned near the controller with
     * the same weathering, wax, name and antenna; its tool goes to the player or
     * is dropped.
     */
    private void release(ServerLevel level, Worker w, @Nullable Player player, boolean orphan) {
        abandon(level, w);
        workers.remove(w);

        // With no worker there is no current spot to keep, so this is a plain search around the
        // controller. If nothing is found, the golem goes above the controller.
        BlockPos spot = standNear(level, worldPosition, RELEASE_RADIUS, null);
        if (spot == null) spot = worldPosition.above();

        CopperGolem golem = EntityType.COPPER_GOLEM.create(level, EntitySpawnReason.TRIGGERED);
        if (golem != null) {
            golem.snapTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 0.0F, 0.0F);
            golem.setWeatherState(w.weather);
            // -2 marks a waxed golem, the value recruitGolems reads back; -1 is used otherwise.
            golem.nextWeatheringTick = w.waxed ? -2L : -1L;
            if (w.customName != null) golem.setCustomName(w.customName);
            if (!w.antenna.isEmpty()) golem.setItemSlot(CopperGolem.EQUIPMENT_SLOT_ANTENNA, w.antenna.copy());
            golem.addTag(orphan ? ORPHAN_TAG : FREED_TAG);
            level.addFreshEntity(golem);
        } else if (!w.antenna.isEmpty()) {
            drop(level, spot, w.antenna);
        }
        w.antenna = ItemStack.EMPTY;

        if (!w.tool.isEmpty()) {
            if (player != null) give(player, w.tool);
            else drop(level, spot, w.tool);
            w.tool = ItemStack.EMPTY;
        }
        markSync();
    }

    /** Lightning strike on the controller. */
    public void onLightning() {
        if (!(level instanceof ServerLevel server)) return;
        for (Worker w : workers) {
            if (w.weather == WeatheringCopper.WeatherState.UNAFFECTED) continue;
            w.weather = w.weather.previous(); // one weathering stage back
            w.resetWeatherTimer();
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK, w.stand.getX() + 0.5, w.stand.getY() + 0.6, w.stand.getZ() + 0.5,
                    12, 0.3, 0.4, 0.3, 0.1);
        }
        markSync();
    }

    /**
     * Right-click on a worker with the given id: take its tool back, hand it a
     * tool, wax it, scrape it, or release it into the world.
     */
    public void interact(ServerPlayer player, UUID workerId) {
        if (!(level instanceof ServerLevel server)) return;
        Worker w = workers.stream().filter(x -> x.id.equals(workerId)).findFirst().orElse(null);
        // 64 is 8 blocks squared, measured from the bottom center of the worker's stand.
        if (w == null || player.distanceToSqr(Vec3.atBottomCenterOf(w.stand)) > 64.0) return;

        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack held = player.getItemInHand(hand);

        if (held.isEmpty()) {
            if (player.isShiftKeyDown()) {
                release(server, w, player, false);
            } else if (!w.tool.isEmpty()) {
                abandon(server, w);
                player.setItemInHand(hand, w.tool);
                w.tool = ItemStack.EMPTY;
                markSync();
            }
            return;
        }

        if (held.is(Items.HONEYCOMB)) {
            if (!w.waxed) {
                w.waxed = true;
                held.consume(1, player);
                server.levelEvent(null, 3003, w.stand, 0);
                markSync();
            }
            return;
        }

        if (held.is(ItemTags.AXES) && player.isShiftKeyDown()) {
            if (w.waxed) {
                w.waxed = false;
                server.levelEvent(null, 3004, w.stand, 0);
            } else if (w.weather != WeatheringCopper.WeatherState.UNAFFECTED) {
                w.weather = w.weather.previous(); // one weathering stage back
                server.levelEvent(null, 3005, w.stand, 0);
            } else {
                // An unwaxed, unweathered worker is left alone; the axe takes no damage.
                return;
            }
            w.resetWeatherTimer();
            server.playSound(null, w.stand, SoundEvents.AXE_SCRAPE, SoundSource.PLAYERS, 1.0F, 1.0F);
            held.hurtAndBreak(1, player, hand);
            markSync();
            return;
        }

        // Anything else becomes the worker's tool, swapping out the old one. A
        // wrong tool is kept, but the player is told.
        abandon(server, w);
        ItemStack old = w.tool;
        // In creative a single copy is taken and the held stack is untouched; otherwise one item
        // leaves the hand.
        w.tool = player.hasInfiniteMaterials() ? held.copyWithCount(1) : held.split(1);
        if (!old.isEmpty()) give(player, old);
        server.playSound(null, w.stand, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.6F, 1.2F);
        // The tool is kept even when the job rejects it.
        if (!job.acceptsTool(this, w.tool)) {
            player.displayClientMessage(Component.translatable(
                    "message.simple_automation.worker.wrong_tool." + jobType.getSerializedName())
                    .withStyle(ChatFormatting.YELLOW), true);
        }
        markSync();
    }

    private static void give(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    private static void drop(Level level, BlockPos pos, ItemStack stack) {
        Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
    }

    // ---- inspection -------------------------------------------------------------

    /** What the right-click reports, and what shows the walls. */
    public void describeTo(ServerPlayer player) {
        Component job = Component.translatable("block.simple_automation." + jobType.getSerializedName() + "_controller");
        player.sendSystemMessage(Component.literal("» ").append(job).withStyle(ChatFormatting.GOLD));

        if (bounds == null) {
            player.sendSystemMessage(
                    Component.translatable("message.simple_automation.zone.problem." + problem.name().toLowerCase(Locale.ROOT),
                            SAConfig.MAX_ZONE_SIZE.getAsInt()).withStyle(ChatFormatting.RED));
            return;
        }

        player.sendSystemMessage(Component.translatable("message.simple_automation.zone.size", bounds.sizeX(), bounds.sizeZ())
                .withStyle(ChatFormatting.GRAY));

        long working = workers.stream().filter(w -> w.status == Worker.Status.MOVING || w.status == Worker.Status.WORKING).count();
        long noTool = workers.stream().filter(w -> w.status == Worker.Status.NO_TOOL).count();
        long frozen = workers.stream().filter(w -> w.status == Worker.Status.FROZEN).count();
        long idle = workers.stream().filter(w -> w.status == Worker.Status.IDLE).count();
        player.sendSystemMessage(Component.translatable("message.simple_automation.zone.workers", workers.size(), working)
                .withStyle(ChatFormatting.GRAY));
        if (workers.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.simple_automation.zone.hint_recruit")
                    .withStyle(ChatFormatting.YELLOW));
        }
        if (noTool > 0) {
            player.sendSystemMessage(Component.translatable("message.simple_automation.zone.no_tool." + jobType.getSerializedName(), noTool)
                    .withStyle(ChatFormatting.YELLOW));
        }
        if (frozen > 0) {
            player.sendSystemMessage(Component.translatable("message.simple_automation.zone.frozen", frozen)
                    .withStyle(ChatFormatting.YELLOW));
        }
        if (idle > 0) {
            player.sendSystemMessage(Component.translatable("message.simple_automation.zone.idle", idle)
                    .withStyle(ChatFormatting.GRAY));
        }
        if (!inventory.hasContainer()) {
            player.sendSystemMessage(Component.translatable("message.simple_automation.zone.no_chest").withStyle(ChatFormatting.YELLOW));
        }
        if (paused) player.sendSystemMessage(Component.translatable("message.simple_automation.zone.paused").withStyle(ChatFormatting.RED));
        // Values under 0.05 would print as 0.0 with one decimal place, so the line is skipped for
        // them.
        if (xp.stored() >= 0.05) {
            player.sendSystemMessage(Component.translatable("message.simple_automation.zone.xp",
                    String.format(Locale.ROOT, "%.1f", xp.stored()), XpBank.XP_PER_CRYSTAL)
                    .withStyle(ChatFormatting.GRAY));
        }

        // Job state, e.g. construction progress.
        Component progress = this.job.progress(this);
        if (progress != null) {
            player.sendSystemMessage(progress.copy().withStyle(ChatFormatting.GRAY));
        }
        // Job-specific detail lines; each job formats its own.
        this.job.describeTo(this, player::sendSystemMessage);

        ZoneOutline.show((ServerLevel) level, player, bounds);
    }

    // ---- lifecycle ----------------------------------------------------------------

    @Override
    public void onLoad() {
        super.onLoad();
        ZoneRegistry.add(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        ZoneRegistry.remove(this);
        if (level != null && level.isClientSide()) PuppetBridge.INSTANCE.remove(this);
    }

    /** Chunk unloaded — forget the zone. */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        ZoneRegistry.remove(this);
        if (level != null && level.isClientSide()) PuppetBridge.INSTANCE.remove(this);
    }

    /** Controller broken: let everything go (marked orphan, so it can be found
     *  again), spill the buffer, and dump the XP before the content is gone. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level instanceof ServerLevel server) {
            // Iterates over a copy because release removes each worker from the list.
            for (Worker w : List.copyOf(workers)) release(server, w, null, true);
            for (ItemStack stack : inventory.buffer()) drop(server, pos, stack);
            inventory.buffer().clear();
            // Only whole points are awarded; 7.8 stored XP gives 7.
            int points = (int) Math.floor(xp.take(xp.stored()));
            if (points > 0) ExperienceOrb.award(server, Vec3.atCenterOf(pos), points);
        }
        // The side effects above run while the block entity still holds its content.
        super.preRemoveSideEffects(pos, state);
    }

    // ---- persistence ---------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        if (bounds != null) out.store("bounds", ZoneBounds.CODEC, bounds);
        out.store("workers", Worker.CODEC.listOf(), workers);
        out.store("buffer", ZoneInventory.BUFFER_CODEC, inventory.buffer());
        if (ownerId != null) out.store("owner", UUIDUtil.CODEC, ownerId);
        out.putBoolean("paused", paused);
        out.putDouble("xp", xp.stored());
        job.save(out.child("job"));
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        bounds = in.read("bounds", ZoneBounds.CODEC).orElse(null);
        // Cleared before both branches so the loaded roster replaces the old one rather than
        // adding to it.
        workers.clear();
        // The client payload only carries bounds and the roster, so everything else on the client
        // is left as it was.
        if (in.getBooleanOr("client", false)) {
            workers.addAll(in.read("workers", Worker.CLIENT_CODEC.listOf()).orElse(List.of()));
            return; // nothing else is synced to clients
        }
        workers.addAll(in.read("workers", Worker.CODEC.listOf()).orElse(List.of()));
        inventory.load(in.read("buffer", ZoneInventory.BUFFER_CODEC).orElse(List.of()));
        ownerId = in.read("owner", UUIDUtil.CODEC).orElse(null);
        paused = in.getBooleanOr("paused", false);
        xp.load(in.getDoubleOr("xp", 0));
        job.load(in.childOrEmpty("job"));
    }

    // ---- sync to clients -------------------------------------------------------------

    /** Clients only ever need to render: bounds and the roster. */
    protected void saveClientData(ValueOutput out) {
        // Marker that loadAdditional uses to tell the client payload from a full save.
        out.putBoolean("client", true);
        if (bounds != null) out.store("bounds", ZoneBounds.CODEC, bounds);
        out.store("workers", Worker.CLIENT_CODEC.listOf(), workers);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Any problems found while writing are logged under this block entity's path.
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(problemPath(), LOGGER)) {
            TagValueOutput out = TagValueOutput.createWithContext(reporter, registries);
            saveClientData(out);
            return out.buildResult();
        }
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag built by getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
