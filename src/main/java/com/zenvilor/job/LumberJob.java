package com.zenvilor.job;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.zenvilor.SAConfig;
import com.zenvilor.registry.ModTags;
import com.zenvilor.zone.Claims;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneBounds;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FungusBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jspecify.annotations.Nullable;

/**
 * Lumber: scans the zone for tree trunks, fells each tree whole (logs, leaves and attached bee
 * nests), collects the drops and replants saplings on the freed stumps.
 */
public final class LumberJob implements Job {
    /** Vertical reach around the marker when searching a column for a trunk base. */
    private static final int BASE_SEARCH = 4;
    /** Height of the item sweep above the marker. */
    private static final int HEIGHT = 40;
    /** Columns scanned per {@link #nextTask} call. */
    private static final int COLUMNS_PER_CALL = 128;
    /** The column index where the next scan resumes. */
    private int cursor;
    /** Game time before which no new scan starts, set after a full sweep of the zone. */
    private long idleUntil;

    /**
     * Spots waiting for a sapling: a single spot, or four for a 2×2 tree. {@code since} is the
     * game time the entry was queued.
     */
    private record Replant(List<BlockPos> spots, Optional<Identifier> sapling, long since) {
        static final Codec<Replant> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.listOf().fieldOf("spots").forGetter(Replant::spots),
            Identifier.CODEC.optionalFieldOf("sapling").forGetter(Replant::sapling),
            // -1 marks an entry without a timestamp; replantStumps stamps it on its first pass
            Codec.LONG.optionalFieldOf("since", -1L).forGetter(Replant::since)
        ).apply(i, Replant::new));

        boolean mega() { return spots.size() == 4; }
    }

    /** Trunk bases handed out as tasks and not yet completed or released. */
    private final Set<BlockPos> claimed = new HashSet<>();
    /**
     * Queued replants, oldest first, capped at MAX_REPLANT; saved and loaded with the job.
     */
    private final List<Replant> replant = new ArrayList<>();
    /** Planted fungi that still get bone meal from the inventory until they grow. */
    private final List<BlockPos> fungi = new ArrayList<>();
    /** Cap on queued replants and on tracked fungi. */
    private static final int MAX_REPLANT = 64;
    /** Reach around the stump when looking for a spot for a fungus or propagule. */
    private static final int MANGROVE_SEARCH = 3;
    /** Replant entries held back on the last pass for lack of saplings. */
    private int starved;

    @Override
    public boolean acceptsTool(ItemStack tool) {
        return GolemTools.isAxe(tool);
    }

    @Override
    public void reset(ZoneControllerBlockEntity zone) {
        // Queued replants and tracked fungi survive a reset.
        cursor = 0;
        idleUntil = 0L;
        claimed.clear();
    }

    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        ZoneBounds bounds = zone.bounds();
        if (bounds == null) return null;
        if (!(zone.getLevel() instanceof ServerLevel level)) return null;
        if (level.getGameTime() < idleUntil) return null;
        // Uses the starved count from the last replant pass, so felling stays paused until a later
        // pass finds saplings.
        if (waitsForSaplings()) return null;

        // Columns are numbered row by row along x. For example, with sizeX 10, cursor 23 is column
        // minX+3 in row minZ+2.
        int total = bounds.sizeX() * bounds.sizeZ();
        // A small zone is scanned at most once per call, so the wrap check below can end the call
        // early.
        int toScan = Math.min(total, COLUMNS_PER_CALL);
        for (int i = 0; i < toScan; i++) {
            // Checked before the column is read, so cursor never points past the zone.
            if (cursor >= total) {
                // Whole zone scanned: start over, but rest a while first
                cursor = 0;
                idleUntil = level.getGameTime() + 40L;
                return null;
            }
            int x = bounds.minX() + (cursor % bounds.sizeX());
            int z = bounds.minZ() + (cursor / bounds.sizeX());
            cursor++;
            BlockPos base = findBase(level, x, z, bounds.markerY());
            if (base == null || claimed.contains(base) || zone.isProtected(base)) continue;
            List<BlockPos> trunk = TreeScanner.collect(level, base, bounds);
            // Skips a tree if any of its logs is another task's base. A 2×2 trunk can be found
            // again from a neighbouring column, and this keeps two workers off the same tree.
            if (trunk.isEmpty() || trunk.stream().anyMatch(claimed::contains)) continue;
            // Only the base is claimed; the claim is dropped in complete or release.
            claimed.add(base);
            // Extra holds every collected log except the first; workTicks adds the target's own
            // time on top of the extra blocks, so the target is not counted twice.
            return new Task(base, standFor(zone, level, base), List.copyOf(trunk.subList(1, trunk.size())));
        }
        return null;
    }

    /**
     * Finds a log in column (x,z) within {@link #BASE_SEARCH} blocks of the marker height that
     * stands on ground.
     */
    private @Nullable BlockPos findBase(ServerLevel level, int x, int z, int markerY) {
        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();
        // Searches bottom up across 9 heights (marker ±4) and returns the lowest log on ground.
        for (int y = markerY - BASE_SEARCH; y <= markerY + BASE_SEARCH; y++) {
            mut.set(x, y, z);
            if (level.getBlockState(mut).is(BlockTags.LOGS)) {
                // This log is the base of the trunk if the block below counts as ground
                BlockPos lower = mut.below();
                if (TreeScanner.isGround(level, lower, level.getBlockState(lower))) {
                    // The mutable position is reused by the loop, so the result must be copied.
                    return mut.immutable();
                }
            }
        }
        return null;
    }

    private BlockPos standFor(ZoneControllerBlockEntity zone, ServerLevel level, BlockPos base) {
        // Prefer the zone's standing spot near the trunk, else any open horizontal neighbour
        BlockPos spot = zone.standNear(level, base, 2, null);
        if (spot != null) return spot;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = base.relative(d);
            BlockState s = level.getBlockState(n);
            if (!(s.isAir() || s.canBeReplaced()) || s.is(BlockTags.LOGS)) continue;
            return n;
        }
        // Last resort when every neighbour is blocked; this spot may itself be solid.
        return base.relative(Direction.NORTH);
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        ServerLevel level = (ServerLevel) zone.getLevel();
        int total = GolemTools.ticksFor(level, worker, task.target(), level.getBlockState(task.target()));
        for (BlockPos p : task.extra()) {
            total += GolemTools.ticksFor(level, worker, p, level.getBlockState(p));
        }
        return total;
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        return zone.getLevel() != null && zone.getLevel().getBlockState(task.target()).is(BlockTags.LOGS);
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // The claim is dropped first, so each early return below still frees the base.
        claimed.remove(task.target());
        ServerLevel level = (ServerLevel) zone.getLevel();

        // Re-collect at chop time so the whole trunk comes down, not just what was there at pick time
        ZoneBounds bounds = zone.bounds();
        if (bounds == null) return;
        List<BlockPos> logs = TreeScanner.collect(level, task.target(), bounds);
        if (logs.isEmpty()) return;
        BlockPos base = task.target();
        // Read before any log is broken; afterwards the base is no longer a log.
        Optional<Identifier> saplingType = saplingFor(level.getBlockState(base));
        List<BlockPos> spots = new ArrayList<>();
        for (BlockPos p : logs) {
            // Logs at base height inside the zone are the stump candidates; exactly four of them
            // may make a 2×2 replant.
            if (p.getY() == base.getY() && bounds.containsColumn(p.getX(), p.getZ())) spots.add(p);
        }
        List<BlockPos> leaves = TreeScanner.collectLeaves(level, logs, bounds);
        // Bee nests attached to the tree are taken before the tree comes down
        for (BlockPos nest : nestsOn(level, logs, leaves)) takeNest(zone, level, worker, nest);
        // Top-down, so nothing is left standing on air
        logs.sort(Comparator.<BlockPos>comparingInt(p -> p.getY()).reversed());
        for (BlockPos p : logs) {
            // Tool broke mid-tree: stop here
            if (worker.tool.isEmpty()) return;
            GolemTools.breakBlock(zone, worker, p, p.equals(base) || p.getY() == base.getY());
        }
        // Leaves last
        for (BlockPos p : leaves) {
            // Null means nothing was harvested here.
            List<ItemStack> drops = GolemTools.harvest(zone, worker, p, false, false);
            if (drops != null) drops.forEach(zone.inventory()::output);
        }
        List<BlockPos> stumps = replantSpots(level, base, spots, saplingType);
        if (stumps.isEmpty()) return;
        // When the queue is full, the oldest entry is dropped to keep at most MAX_REPLANT.
        if (replant.size() >= MAX_REPLANT) replant.removeFirst();
        replant.add(new Replant(stumps, saplingType, level.getGameTime()));
        // Tries to plant at once rather than waiting for the next housekeeping tick.
        replantStumps(zone, level);
    }

    /**
     * Bee nests next to the tree: direct neighbours of its logs or leaves. Plain beehives are
     * left alone.
     */
    private static List<BlockPos> nestsOn(ServerLevel level, List<BlockPos> logs, List<BlockPos> leaves) {
        Set<BlockPos> nests = new HashSet<>();
        // Checks all six sides of every log and leaf. The set keeps a nest touching several of
        // them from being taken twice.
        for (List<BlockPos> part : List.of(logs, leaves)) {
            for (BlockPos pos : part) {
                for (Direction d : Direction.values()) {
                    BlockPos n = pos.relative(d);
                    BlockState s = level.getBlockState(n);
                    if (s.is(BlockTags.BEEHIVES) && !s.is(Blocks.BEEHIVE)) nests.add(n.immutable());
                }
            }
        }
        return new ArrayList<>(nests);
    }

    /** Breaks a nest as if with silk touch and outputs its drops; if the nest itself doesn't drop,
     *  its bees are released first. */
    private static void takeNest(ZoneControllerBlockEntity zone, ServerLevel level,
            Worker worker, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        FakePlayer fake = zone.fakePlayer();
        // The worker's tool is held only for the break event; finally clears the hand even when
        // the event cancels.
        fake.setItemInHand(InteractionHand.MAIN_HAND, worker.tool);
        try {
            // Let protection mods deny the break
            if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, fake)).isCanceled()) return;

            // Drops come from a fresh silk-touch axe, so the worker's own tool's enchantments do
            // not shape them.
            ItemStack axe = new ItemStack(Items.WOODEN_AXE);
            axe.enchant(level.registryAccess().lookupOrThrow(
                Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
            BlockEntity be = level.getBlockEntity(pos);
            List<ItemStack> drops = Block.getDrops(state, level, pos, be, fake, axe);
            // The nest doesn't drop itself: the bees inside would be lost, so let them out
            if (drops.stream().noneMatch(st -> st.is(state.getBlock().asItem()))
                    && be instanceof BeehiveBlockEntity hive) {
                hive.emptyAllLivingFromHive(null, state, BeehiveBlockEntity.BeeReleaseStatus.EMERGENCY);
            }
            // Drawn by hand because the block is replaced directly rather than broken.
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK,
                pos, Block.getId(state));
            // Replacing with air spawns no world drops; the only drops are the computed list.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            drops.forEach(zone.inventory()::output);
        } finally {
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /**
     * Where this chop's sapling(s) go: the four stumps of a 2×2 tree if they form a square,
     * otherwise the trunk's base, or for fungi and propagules the nearest spot around the base
     * where the plant can survive.
     */
    private static List<BlockPos> replantSpots(ServerLevel level, BlockPos base,
            List<BlockPos> spots, Optional<Identifier> saplingType) {
        // A 2×2 replant needs exactly four distinct stumps filling a square, and every one must
        // take a sapling.
        if (spots.size() == 4 && isSquare(spots)
                && spots.stream().allMatch(spot -> saplingFits(level, spot, saplingType))) {
            // Sorted by x then z, so the spot order is the same every time; mega() relies only on
            // there being four.
            return spots.stream()
                .sorted(Comparator.comparingInt((BlockPos p) -> p.getX()).thenComparingInt(BlockPos::getZ))
                .toList();
        }
        if (saplingFits(level, base, saplingType)) return List.of(base);
        Block block = saplingType.filter(BuiltInRegistries.BLOCK::containsKey)
            .map(BuiltInRegistries.BLOCK::getValue).orElse(null);
        boolean fungus = block instanceof FungusBlock;
        if (block != null && (fungus || BuiltInRegistries.BLOCK.getKey(block).getPath().endsWith("_propagule"))) {
            BlockState plant = block.defaultBlockState();
            BlockPos best = null;
            // The search box is 7×5×7 (three below to one above the base), so it checks 245
            // positions.
            for (BlockPos p : BlockPos.betweenClosed(base.offset(-MANGROVE_SEARCH, -MANGROVE_SEARCH, -MANGROVE_SEARCH),
                    base.offset(MANGROVE_SEARCH, 1, MANGROVE_SEARCH))) {
                BlockState here = level.getBlockState(p);
                if (!(here.isAir() || here.canBeReplaced()) || here.is(BlockTags.LOGS)) continue;
                if (!plant.canSurvive(level, p)) continue;
                if (fungus && !((FungusBlock) block).isValidBonemealTarget(level, p, plant)) continue;
                // Strictly nearer wins, so the first of equally near spots is kept.
                if (best != null && !(p.distSqr(base) < best.distSqr(base))) continue;
                // betweenClosed reuses one mutable position, so the kept spot must be copied.
                best = p.immutable();
            }
            // No spot found means no replant is queued for this tree.
            return best == null ? List.of() : List.of(best);
        }
        return List.of();
    }

    private static boolean isSquare(List<BlockPos> four) {
        int minX = four.stream().mapToInt(Vec3i::getX).min().orElse(0);
        int minZ = four.stream().mapToInt(Vec3i::getZ).min().orElse(0);
        // Four distinct positions within one block of the minimum x and z must fill the 2×2 square
        // exactly.
        return four.stream().allMatch(p -> p.getX() - minX <= 1 && p.getZ() - minZ <= 1)
            && four.stream().distinct().count() == 4;
    }

    /**
     * Falls back to oak sapling survival or nylium below, so an unknown or unplantable sapling id
     * still accepts a dirt or nylium spot.
     */
    private static boolean saplingFits(ServerLevel level, BlockPos pos, Optional<Identifier> sapling) {
        BlockState plant;
        if (sapling.isPresent() && BuiltInRegistries.BLOCK.containsKey(sapling.get())) {
            plant = BuiltInRegistries.BLOCK.getValue(sapling.get()).defaultBlockState();
            if (plant.canSurvive(level, pos)) return true;
        }
        plant = Blocks.OAK_SAPLING.defaultBlockState();
        return plant.canSurvive(level, pos) || onNylium(level, pos);
    }

    /**
     * The sapling id guessed from a log's id with the stripped prefix removed: stems and hyphae
     * try {@code <kind>_fungus}, then any kind tries {@code <kind>_propagule}, otherwise
     * {@code <kind>_sapling}. Empty if the block isn't named like a log.
     */
    private Optional<Identifier> saplingFor(BlockState log) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(log.getBlock());
        // Removes "stripped_" anywhere in the path. For example, stripped_oak_log gives oak and
        // then oak_sapling, crimson_stem gives crimson_fungus, and mangrove_log gives
        // mangrove_propagule.
        String path = id.getPath().replace("stripped_", "");
        String guess = path.endsWith("_log") ? path.substring(0, path.length() - 4)
            : path.endsWith("_wood") ? path.substring(0, path.length() - 5)
            : path.endsWith("_stem") ? path.substring(0, path.length() - 5)
            : path.endsWith("_hyphae") ? path.substring(0, path.length() - 7)
            : null;
        if (guess == null) return Optional.empty();

        if (path.endsWith("_stem") || path.endsWith("_hyphae")) {
            Identifier fungus = Identifier.fromNamespaceAndPath(id.getNamespace(), guess + "_fungus");
            if (BuiltInRegistries.ITEM.containsKey(fungus)) return Optional.of(fungus);
        }

        Identifier propagule = Identifier.fromNamespaceAndPath(id.getNamespace(), guess + "_propagule");
        if (BuiltInRegistries.ITEM.containsKey(propagule)) return Optional.of(propagule);
        // This id is not checked against the registry; replantStumps treats unknown ids as having
        // no sapling.
        return Optional.of(Identifier.fromNamespaceAndPath(id.getNamespace(), guess + "_sapling"));
    }

    private static boolean onNylium(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos.below()).is(BlockTags.NYLIUM);
    }

    @Override
    public void tick(ZoneControllerBlockEntity zone) {
        ZoneBounds bounds = zone.bounds();
        if (bounds == null) return;
        if (!(zone.getLevel() instanceof ServerLevel level)) return;
        // Housekeeping every 40 ticks
        if (level.getGameTime() % 40 != 0) return;
        collectItems(zone, level, bounds);
        replantStumps(zone, level);
        growFungi(zone, level);
    }

    /** Applies one bone meal from the inventory to each tracked fungus; fungi that grew or can no
     *  longer be bone-mealed are dropped from the list. Stops when bone meal runs out. */
    private void growFungi(ZoneControllerBlockEntity zone, ServerLevel level) {
        // Walks backwards so remove(i) does not shift entries still to be visited.
        for (int i = fungi.size() - 1; i >= 0; i--) {
            BlockPos p = fungi.get(i);
            // Unloaded fungi stay tracked for a later pass.
            if (!level.isLoaded(p)) continue;
            BlockState state = level.getBlockState(p);
            if (!(state.getBlock() instanceof FungusBlock f)
                    || !f.isValidBonemealTarget(level, p, state)) { fungi.remove(i); continue; }
            // One bone meal is spent before the success roll, so a failed roll still uses it.
            // Running out leaves the remaining fungi tracked.
            if (zone.inventory().extract(s -> s.is(Items.BONE_MEAL), 1).isEmpty()) return;
            level.levelEvent(1505, p, 15);
            if (f.isBonemealSuccess(level, level.random, p, state)) {
                f.performBonemeal(level, level.random, p, state);
            }
            // A fungus that grew has become a tree and leaves the list
            if (!(level.getBlockState(p).getBlock() instanceof FungusBlock)) fungi.remove(i);
        }
    }

    /** Sweeps dropped items in and just around the zone into the zone's inventory. */
    private void collectItems(ZoneControllerBlockEntity zone, ServerLevel level, ZoneBounds bounds) {
        int m = 3;
        // Spans marker−4 to marker+40 vertically and the zone plus 3 blocks sideways; +1 on the
        // max sides covers the whole last block.
        AABB sweep = new AABB(bounds.minX() - m, bounds.markerY() - BASE_SEARCH, bounds.minZ() - m,
            bounds.maxX() + 1 + m, bounds.markerY() + HEIGHT, bounds.maxZ() + 1 + m);
        for (ItemEntity entity : level.getEntitiesOfClass(
                ItemEntity.class, sweep, e -> e.isAlive() && !e.getItem().isEmpty())) {
            // The stack is copied before the entity is discarded.
            zone.inventory().output(entity.getItem().copy());
            entity.discard();
        }
    }

    /**
     * Plants saplings on queued spots. The tree's own sapling is preferred (four at once for a
     * 2×2 tree); mega-only saplings are never planted alone. When the own kind is missing, or
     * after LUMBER_FALLBACK_SECONDS, another plantable sapling from the inventory is used. Entries
     * that can't be served for lack of saplings are counted in {@link #starved}.
     */
    private void replantStumps(ZoneControllerBlockEntity zone, ServerLevel level) {
        int fallback = SAConfig.LUMBER_FALLBACK_SECONDS.getAsInt();
        starved = 0;
        // Walks backwards so entries can be removed or replaced in place.
        for (int i = replant.size() - 1; i >= 0; i--) {
            Replant r = replant.get(i);
            // Wait until all of the entry's spots are loaded
            if (r.spots().stream().anyMatch(spot -> !level.isLoaded(spot))) continue;
            // Spots still open for a sapling; none left means the entry is done
            List<BlockPos> free = r.spots().stream().filter(spot -> {
                BlockState s = level.getBlockState(spot);
                return s.isAir() || s.canBeReplaced();
            }).toList();
            if (free.isEmpty()) { replant.remove(i); continue; }
            // The record is immutable, so stamping a missing time means replacing the entry.
            if (r.since() < 0) { r = new Replant(r.spots(), r.sapling(), level.getGameTime()); replant.set(i, r); }
            // The setting is in seconds, at 20 ticks each; for example, 30 means 600 ticks. A
            // value of 0 or less means never late.
            boolean late = fallback > 0 && level.getGameTime() - r.since() >= fallback * 20L;

            Item wanted = r.sapling().filter(BuiltInRegistries.ITEM::containsKey)
                .map(BuiltInRegistries.ITEM::getValue).orElse(null);
            // Air counts as no sapling at all.
            if (wanted == Items.AIR) wanted = null;

            List<BlockPos> plantAt = null;
            Item use = null;
            if (wanted != null) {
                Item w = wanted;
                boolean megaOnly = new ItemStack(w).is(ModTags.MEGA_ONLY_SAPLINGS);
                int have = zone.inventory().count(s -> s.is(w));
                // A full 2×2 replant needs all four spots free, at least four saplings, and each
                // spot plantable.
                if (r.mega() && free.size() == 4 && have >= 4 && free.stream()
                        .allMatch(spot -> canPlant(level, spot, new ItemStack(w)))) {
                    // Full 2×2 replant
                    use = w;
                    plantAt = free;
                } else if (megaOnly && !r.mega()) {
                    // A mega-only sapling can't grow alone: look for another kind instead
                    wanted = null;
                } else if (!megaOnly && (!r.mega() || late) && have >= 1
                        && canPlant(level, free.get(0), new ItemStack(w))) {
                    // Single sapling; for a 2×2 entry only once the fallback time has passed
                    use = w;
                    plantAt = List.of(free.get(0));
                }
            }
            // Another kind is tried when the own kind is unknown, mega-only for a single spot, or
            // when the entry is late.
            if (use == null && (wanted == null || late)) {
                use = otherSapling(zone, level, free.get(0), wanted);
                if (use != null) plantAt = List.of(free.get(0));
            }
            if (use == null) { starved++; continue; }

            // The cast holds because every path that sets use passed canPlant, which accepts only
            // block items.
            BlockState plant = ((BlockItem) use).getBlock().defaultBlockState();
            // A spot that may not be planted drops the entry
            if (plantAt.stream().anyMatch(spot -> !Claims.canPlace(zone, spot, plant))) {
                replant.remove(i);
                continue;
            }
            Item item = use;
            ItemStack taken = zone.inventory().extract(s -> s.is(item), plantAt.size());
            // One extract takes from one stack or container only, so saplings split over several
            // are taken in turns.
            while (taken.getCount() < plantAt.size()) {
                ItemStack more = zone.inventory().extract(s -> s.is(item), plantAt.size() - taken.getCount());
                if (more.isEmpty()) break;
                taken = more.copyWithCount(taken.getCount() + more.getCount());
            }
            if (taken.getCount() < plantAt.size()) {
                // Not enough for every spot: put back what was taken
                zone.inventory().output(taken);
                starved++;
                continue;
            }
            for (BlockPos target : plantAt) {
                level.setBlock(target, plant, Block.UPDATE_ALL);
                // Planted fungi get bone meal in growFungi
                if (plant.getBlock() instanceof FungusBlock && !fungi.contains(target) && fungi.size() < MAX_REPLANT) {
                    fungi.add(target);
                }
            }
            replant.remove(i);
        }
    }

    /**
     * The most plentiful sapling in the inventory, other than {@code exclude}, that can be planted
     * at {@code pos}. Mega-only saplings are never used, since a lone one doesn't grow.
     */
    private static @Nullable Item otherSapling(ZoneControllerBlockEntity zone, ServerLevel level,
            BlockPos pos, @Nullable Item exclude) {
        Map<Item, Integer> stock = new HashMap<>();
        Set<Item> probed = new HashSet<>();
        while (true) {
            // Each pass excludes kinds already probed, so the loop ends once every sapling kind
            // has been seen.
            ItemStack candidate = zone.inventory().find(s -> isSapling(s) && s.getItem() != exclude
                && !probed.contains(s.getItem()));
            if (candidate.isEmpty()) break;
            Item item = candidate.getItem();
            // Probe each kind only once
            probed.add(item);
            if (candidate.is(ModTags.MEGA_ONLY_SAPLINGS)) continue;
            if (canPlant(level, pos, candidate)) stock.put(item, zone.inventory().count(s -> s.is(item)));
        }
        // Picks the largest stock; among equal counts the choice follows the map's iteration
        // order.
        return stock.entrySet().stream().max(Map.Entry.comparingByValue())
            .map(Map.Entry::getKey).orElse(null);
    }

    /** Whether felling should pause while replants are held back for lack of saplings. */
    private boolean waitsForSaplings() {
        return starved > 0 && SAConfig.LUMBER_WAIT_FOR_SAPLINGS.getAsBoolean();
    }

    @Override
    public void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
        if (starved > 0) lines.accept(Component.translatable(
            "message.simple_automation.lumber.needs_saplings", starved).withStyle(ChatFormatting.YELLOW));
    }

    /** Saplings by tag, plus the block items of fungi. */
    private static boolean isSapling(ItemStack stack) {
        return stack.is(ItemTags.SAPLINGS) || stack.getItem() instanceof BlockItem bi && bi.getBlock() instanceof FungusBlock;
    }

    private static boolean canPlant(ServerLevel level, BlockPos pos, ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem bi)) return false;
        BlockState plant = bi.getBlock().defaultBlockState();
        if (!plant.canSurvive(level, pos)) return false;
        return !(bi.getBlock() instanceof FungusBlock f) || f.isValidBonemealTarget(level, pos, plant);
    }

    @Override
    public void release(Task task) {
        claimed.remove(task.target());
    }

    @Override
    public void save(ValueOutput out) {
        // Only the replant queue and fungi are stored; cursor, claims, idle time and the starved
        // count are not.
        ValueOutput.TypedOutputList<Replant> list = out.list("replant", Replant.CODEC);
        replant.forEach(list::add);
        ValueOutput.TypedOutputList<BlockPos> growing = out.list("fungi", BlockPos.CODEC);
        fungi.forEach(growing::add);
    }

    @Override
    public void load(ValueInput in) {
        replant.clear();
        in.listOrEmpty("replant", Replant.CODEC).stream().forEach(replant::add);
        fungi.clear();
        in.listOrEmpty("fungi", BlockPos.CODEC).stream().forEach(fungi::add);
        // Claims are not saved, so tasks from before the load cannot hold a base; scanning
        // restarts at the first column.
        cursor = 0;
        claimed.clear();
    }
}
