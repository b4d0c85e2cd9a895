package com.zenvilor.job;

import com.zenvilor.SAConfig;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneBounds;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

import org.jspecify.annotations.Nullable;

/**
 * Fishing job: workers stand on banks beside water in the zone and cast into
 * nearby source blocks. Each cast rolls the vanilla fishing loot table and
 * puts the catch into the zone's inventory.
 */
public final class FisheryJob implements Job {

    /** How often, in ticks, it rescans the area for water, shores, and openness. */
    private static final int RESCAN_TICKS = 100;

    /** Vertical range around the marker searched for water. */
    private static final int BELOW = 3;
    private static final int ABOVE = 2;

    /** How far out, in blocks, a bank can cast. */
    public static final int CAST_RANGE = 5;

    /** Base bite wait range in ticks, before lure and work speed apply. */
    private static final int WAIT_MIN = 100;
    private static final int WAIT_MAX = 600;
    private static final int MIN_TICKS = 20;

    /** Every fishable source block in the column range. */
    private final Set<BlockPos> water = new LinkedHashSet<>();
    /** Shore tiles a cast can reach into a known source from. */
    private final List<BlockPos> banks = new ArrayList<>();
    /**
     * Open-water results per position, cleared on every rescan, so a result can be up to
     * RESCAN_TICKS old.
     */
    private final Map<BlockPos, Boolean> openCache = new HashMap<>();
    /**
     * Targets handed out and not yet released; bestTarget skips them so two workers never cast
     * into the same block.
     */
    private final Set<BlockPos> claimed = new HashSet<>();
    /**
     * Banks handed out and not yet released; nextTask skips them so two workers never share a
     * bank.
     */
    private final Set<BlockPos> claimedBanks = new HashSet<>();
    /**
     * Zero makes the first tick after construction, reset or load run a scan at once.
     */
    private long nextScan;

    @Override
    public boolean acceptsTool(ItemStack tool) {
        return isRod(tool);
    }

    /**
     * A rod is a non-empty stack in the fishing-rod tag or one that can
     * perform the rod-cast ability.
     */
    public static boolean isRod(ItemStack tool) {
        return !tool.isEmpty()
                && (tool.is(Tags.Items.TOOLS_FISHING_ROD)
                || tool.canPerformAction(ItemAbilities.FISHING_ROD_CAST));
    }

    @Override
    public boolean showsCrack() {
        return false;
    }

    @Override
    public int budgetCost(Task task) {
        return 0;
    }

    @Override
    public void reset(@Nullable ZoneControllerBlockEntity zone) {
        water.clear();
        banks.clear();
        openCache.clear();
        claimed.clear();
        claimedBanks.clear();
        nextScan = 0;
    }

    @Override
    public void tick(ZoneControllerBlockEntity zone) {
        if (zone.getLevel() instanceof ServerLevel level && level.getGameTime() >= nextScan) {
            nextScan = level.getGameTime() + RESCAN_TICKS;
            rescan(zone, level);
        }
    }

    private void rescan(ZoneControllerBlockEntity zone, ServerLevel level) {
        water.clear();
        banks.clear();
        openCache.clear();
        ZoneBounds b = zone.bounds();
        if (b == null) return;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Only loaded chunks are scanned.
        for (int x = b.minX(); x <= b.maxX(); x++) {
            for (int z = b.minZ(); z <= b.maxZ(); z++) {
                for (int y = b.markerY() - BELOW; y <= b.markerY() + ABOVE; y++) {
                    p.set(x, y, z);
                    // p is mutable and reused, so an immutable copy is stored; storing p itself
                    // would leave every entry pointing at one moving position.
                    if (level.isLoaded(p) && isFishable(level, p)) water.add(p.immutable());
                }
            }
        }
        // Banks: standable tiles beside the water, level with it or one above,
        // within a column of the zone and not the controller itself. Cast
        // targets are searched per worker at claim time.
        Set<BlockPos> found = new LinkedHashSet<>();
        for (BlockPos w : water) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos side = w.relative(d);
                // Matches bestTarget's dy range of -1..0: a bank is level with its target or one
                // above it.
                for (BlockPos s : new BlockPos[] {side, side.above()}) {
                    if (b.columnDistance(s.getX(), s.getZ()) <= 1
                            && !s.equals(zone.getBlockPos())
                            && level.isLoaded(s)
                            && ZoneControllerBlockEntity.canStand(level, s)) {
                        found.add(s);
                    }
                }
            }
        }
        banks.addAll(found);
    }

    /**
     * A source block a hook can sit in: water with no collision, and above it
     * no fluid and nothing solid (air or a lily pad are fine).
     */
    static boolean isFishable(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.getFluidState().is(FluidTags.WATER) || !state.getFluidState().isSource()
                || !state.getCollisionShape(level, pos).isEmpty()) {
            return false;
        }
        BlockState above = level.getBlockState(pos.above());
        return above.getFluidState().isEmpty()
                && (above.isAir() || above.is(Blocks.LILY_PAD) || above.getCollisionShape(level, pos.above()).isEmpty());
    }

    /**
     * The open-water test over a 5x5 footprint, from one layer below the block
     * to two above it. Every layer must be uniformly water or uniformly air,
     * the lowest layer must be water, and no water layer may follow an air
     * layer.
     */
    public static boolean isOpenWater(Level level, BlockPos pos) {
        OpenType previous = OpenType.INVALID;
        // Layers are read bottom-up, four of them. Because previous starts INVALID, an air bottom
        // layer fails. Example: water, water, air, air passes; water, air, water fails.
        for (int i = -1; i <= 2; i++) {
            OpenType layer = layerType(level, pos.offset(-2, i, -2), pos.offset(2, i, 2));
            switch (layer) {
                case ABOVE_WATER -> {
                    if (previous == OpenType.INVALID) return false;
                }
                case INSIDE_WATER -> {
                    if (previous == OpenType.ABOVE_WATER) return false;
                }
                case INVALID -> {
                    return false;
                }
            }
            previous = layer;
        }
        return true;
    }

    private enum OpenType { ABOVE_WATER, INSIDE_WATER, INVALID }

    private static OpenType layerType(Level level, BlockPos from, BlockPos to) {
        // Null only before the first block is read; a footprint with no blocks counts as INVALID.
        OpenType type = null;
        for (BlockPos p : BlockPos.betweenClosed(from, to)) {
            OpenType t = blockType(level, p);
            if (type == null) type = t;
            else if (type != t) return OpenType.INVALID;
        }
        return type == null ? OpenType.INVALID : type;
    }

    private static OpenType blockType(Level level, BlockPos pos) {
        // An unloaded block fails the test instead of loading its chunk, so water near an unloaded
        // border is never open.
        if (!level.isLoaded(pos)) return OpenType.INVALID;
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.is(Blocks.LILY_PAD)) return OpenType.ABOVE_WATER;
        FluidState fluid = state.getFluidState();
        return fluid.is(FluidTags.WATER) && fluid.isSource() && state.getCollisionShape(level, pos).isEmpty()
                ? OpenType.INSIDE_WATER : OpenType.INVALID;
    }

    private boolean open(Level level, BlockPos pos) {
        return openCache.computeIfAbsent(pos, p -> isOpenWater(level, p));
    }

    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        if (!(zone.getLevel() instanceof ServerLevel level) || banks.isEmpty()) return null;
        // Nearest bank first. A bank whose best target is open water wins at
        // once; otherwise the nearest usable bank is kept as the fallback.
        List<BlockPos> sorted = new ArrayList<>(banks);
        // Ordered by squared distance from where this worker now stands.
        sorted.sort(Comparator.comparingDouble(s -> s.distSqr(worker.stand)));
        Task fallback = null;
        for (BlockPos bank : sorted) {
            if (claimedBanks.contains(bank) || occupied(zone, bank, worker)) continue;
            // The bank list can be up to RESCAN_TICKS old, so standing room is checked again.
            if (!ZoneControllerBlockEntity.canStand(level, bank)) continue;
            BlockPos target = bestTarget(level, bank);
            if (target == null) continue;
            Task task = new Task(target, bank);
            // An open target ends the search and replaces any closed fallback found nearer.
            if (open(level, target)) {
                fallback = task;
                break;
            }
            if (fallback == null) fallback = task;
        }
        if (fallback == null) return null;
        // Claims are taken before returning and given back only through release.
        claimed.add(fallback.target());
        claimedBanks.add(fallback.stand());
        return fallback;
    }

    private static boolean occupied(ZoneControllerBlockEntity zone, BlockPos pos, Worker self) {
        for (Worker o : zone.workers()) {
            if (o != self && o.stand.equals(pos)) return true;
        }
        return false;
    }

    /**
     * The unclaimed source this bank can cast to: open water first, then the
     * farthest one within cast range.
     */
    private @Nullable BlockPos bestTarget(ServerLevel level, BlockPos bank) {
        BlockPos best = null;
        boolean bestOpen = false;
        double bestDist = -1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dy = -1; dy <= 0; dy++) {
            for (int dx = -CAST_RANGE; dx <= CAST_RANGE; dx++) {
                for (int dz = -CAST_RANGE; dz <= CAST_RANGE; dz++) {
                    // Cast area is a disc, not a square: dx=3, dz=4 gives 25 and is kept; dx=4,
                    // dz=4 gives 32 and is skipped.
                    if (dx * dx + dz * dz > CAST_RANGE * CAST_RANGE) continue;
                    p.setWithOffset(bank, dx, dy, dz);
                    // Lookups with the mutable p match stored positions by coordinates.
                    if (!water.contains(p) || claimed.contains(p)) continue;
                    BlockPos w = p.immutable();
                    boolean isOpen = open(level, w);
                    double dist = dx * dx + dz * dz;
                    // Open beats not open; at equal openness the farther block wins; on a tie the
                    // first found stays.
                    if (best == null
                            || (isOpen && !bestOpen)
                            || (isOpen == bestOpen && dist > bestDist)) {
                        best = w;
                        bestOpen = isOpen;
                        bestDist = dist;
                    }
                }
            }
        }
        return best;
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return MIN_TICKS;
        // Base wait is 100..600 ticks; a large lure reduction can make it negative, which the
        // MIN_TICKS floor below absorbs.
        int wait = level.getRandom().nextIntBetweenInclusive(WAIT_MIN, WAIT_MAX)
                // lure shortens the wait
                - lureTicks(zone, level, worker.tool);
        // The floor avoids dividing by zero and caps the slowdown at 20x.
        double factor = Math.max(worker.speedFactor(), 0.05);
        // Example: wait 300, multiplier 1.0, factor 0.5 gives 600 ticks; the result is never below
        // MIN_TICKS.
        double ticks = wait * SAConfig.WORK_TIME_MULTIPLIER.getAsDouble() / factor;
        return Math.max(MIN_TICKS, (int) Math.ceil(ticks));
    }

    /** The rod's lure reduction in ticks, read for the zone's fake player. */
    public static int lureTicks(ZoneControllerBlockEntity zone, ServerLevel level, ItemStack rod) {
        FakePlayer fake = zone.fakePlayer();
        // The reduction is in seconds; times 20 gives ticks.
        return (int) (EnchantmentHelper.getFishingTimeReduction(level, rod, fake) * 20.0F);
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        Level level = zone.getLevel();
        return level != null && level.isLoaded(task.target())
                && isFishable(level, task.target())
                && ZoneControllerBlockEntity.canStand(level, task.stand());
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // Claims are freed first so they are returned even when the early exit below is taken.
        release(task);
        // The worker's tool is checked again, since it may no longer be a rod.
        if (!(zone.getLevel() instanceof ServerLevel level) || !isRod(worker.tool)) return;
        BlockPos target = task.target();
        FakePlayer fake = zone.fakePlayer();
        // The fake player holds the rod while the catch is rolled.
        fake.setItemInHand(InteractionHand.MAIN_HAND, worker.tool);
        FishingHook hook = null;
        int rodDamage;
        // The finally block discards the hook and empties the fake player's hand even if the loot
        // roll or an event listener throws.
        try {
            // A real hook for the duration of the loot roll: the loot table
            // conditions read it.
            int luck = EnchantmentHelper.getFishingLuckBonus(level, worker.tool, fake);
            hook = new FishingHook(fake, level, luck, lureTicks(zone, level, worker.tool));
            // The hook rests motionless on the target's surface.
            hook.snapTo(target.getX() + 0.5, target.getY() + 0.9, target.getZ() + 0.5, 0.0F, 0.0F);
            hook.setDeltaMovement(Vec3.ZERO);
            // The same open-water test that ranks targets decides this flag; vanilla's treasure
            // pool needs it true.
            hook.openWater = isOpenWater(level, target);
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, hook.position())
                    .withParameter(LootContextParams.TOOL, worker.tool)
                    .withParameter(LootContextParams.THIS_ENTITY, hook)
                    .withParameter(LootContextParams.ATTACKING_ENTITY, fake)
                    .withLuck(luck + fake.getLuck())
                    .create(LootContextParamSets.FISHING);
            LootTable table = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING);
            List<ItemStack> loot = table.getRandomItems(params);
            // Event listeners can cancel the catch or change the rod's damage.
            var event = new ItemFishedEvent(loot, 1, hook);
            NeoForge.EVENT_BUS.post(event);
            // Rod damage is read before the cancel check, so a cancelled catch still wears the
            // rod.
            rodDamage = event.getRodDamage();
            if (!event.isCanceled()) {
                for (ItemStack stack : loot) {
                    if (stack.isEmpty()) continue;
                    zone.inventory().output(stack);
                    // 1-6 XP per caught stack
                    zone.xp().add(level.getRandom().nextInt(6) + 1);
                }
            }
        } finally {
            // Remove the hook and empty the fake player's hand.
            if (hook != null) hook.discard();
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        // Reached only when the roll did not throw.
        level.sendParticles(ParticleTypes.SPLASH, target.getX() + 0.5, target.getY() + 1.0, target.getZ() + 0.5,
                6, 0.2, 0.0, 0.2, 0.0);
        level.playSound(null, task.stand(), SoundEvents.FISHING_BOBBER_RETRIEVE, SoundSource.NEUTRAL, 1.0F,
                0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        if (rodDamage > 0 && worker.tool.isDamageableItem()) {
            // Damage applies after the rod has left the fake player's hand; no player is passed
            // and nothing runs when it breaks.
            worker.tool.hurtAndBreak(rodDamage, level, null, i -> {});
        }
    }

    @Override
    public void release(Task task) {
        // Removing a position that is not claimed does nothing, so releasing twice is harmless.
        claimed.remove(task.target());
        claimedBanks.remove(task.stand());
    }

    @Override
    public @Nullable Component progress(ZoneControllerBlockEntity zone) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return null;
        int open = 0;
        // Counting fills the open-water cache for every known source, not only the targets in use.
        for (BlockPos w : water) if (open(level, w)) open++;
        return Component.translatable("message.simple_automation.fishery.water", water.size(), open);
    }

    @Override
    public void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return;
        if (banks.isEmpty()) {
            lines.accept(Component.translatable("message.simple_automation.fishery.no_spot")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }
        for (BlockPos w : water) {
            // Any open source means there is nothing to warn about.
            if (open(level, w)) return;
        }
        lines.accept(Component.translatable("message.simple_automation.fishery.no_open_water")
                .withStyle(ChatFormatting.GRAY));
    }

    // Nothing to save: water and banks are rescanned after load.
    @Override
    public void save(ValueOutput out) {}

    @Override
    public void load(ValueInput in) {
        // State is rebuilt, not restored: reset sets nextScan to 0, so the next tick rescans.
        reset(null);
    }
}
