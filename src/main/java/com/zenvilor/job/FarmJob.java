package com.zenvilor.job;

import com.zenvilor.SAConfig;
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

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TorchflowerCropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * Farms the zone: harvests ripe crops, sugar cane, sweet berries and cocoa pods,
 * replants harvested crops and plants empty farmland from the zone inventory.
 * A worker holding shears or a glass bottle tends full beehives instead.
 */
public final class FarmJob implements Job {
    /** Planting and beekeeping cost no budget; a harvest costs one. */
    @Override
    public int budgetCost(Task task) {
        // The cost depends on the target still being in planting or hives. Once complete or
        // release has removed it, every task costs 1, as a harvest does.
        return planting.contains(task.target()) || hives.contains(task.target()) ? 0 : 1;
    }

    /** Half-height of the band scanned around the marker. */
    private static final int SEARCH = 3;
    /**
     * Caps how many columns one nextTask call scans; the cursor resumes there next call. For a
     * 20x30 zone (600 columns), calls scan 256, 256 and 88 columns, and the fourth call ends the
     * sweep.
     */
    private static final int COLUMNS_PER_CALL = 256;
    /** Base work ticks for planting. */
    private static final int PLANT_TICKS = 10;
    /** How far above the marker cocoa pods and hives are searched. */
    private static final int COCOA_HEIGHT = 12;
    /** How long a spot where planting was refused waits before being retried. */
    private static final long REFUSED_TICKS = 600;
    /** Base work ticks for beekeeping. */
    private static final int HIVE_TICKS = 20;

    /**
     * Column index in row-major order over the zone, in 0..sizeX*sizeZ. For sizeX 5, cursor 7 is x
     * = minX + 2, z = minZ + 1.
     */
    private int cursor;
    /**
     * A separate cursor and rest time, so beekeeping sweeps don't disturb the farming sweep.
     */
    private int hiveCursor;
    private long hiveIdleUntil;
    private final Set<BlockPos> hives = new HashSet<>();
    private long idleUntil;
    /**
     * Targets handed out and not yet completed or released. This keeps two workers off the same
     * block. Every path out of a task must remove its entry.
     */
    private final Set<BlockPos> claimed = new HashSet<>();
    /**
     * Marks which claimed targets are planting tasks. Budget, work ticks, validity and completion
     * all branch on it.
     */
    private final Set<BlockPos> planting = new HashSet<>();
    /** Spots where planting was refused recently — skipped for REFUSED_TICKS. */
    private final Map<BlockPos, Long> refused = new HashMap<>();

    /** Bare hands, hoes and beekeeping tools. */
    @Override
    public boolean acceptsTool(ItemStack tool) {
        return tool.isEmpty() || GolemTools.isHoe(tool) || isBeekeeping(tool);
    }

    /** Shears or a glass bottle switch the worker to beekeeping. */
    private static boolean isBeekeeping(ItemStack tool) {
        return GolemTools.isShears(tool) || tool.is(Items.GLASS_BOTTLE);
    }

    /** A full beehive/bee nest: honey level 5, what shears and bottles wait for. */
    private static boolean isFullHive(BlockState state) {
        // Only the top honey level counts. Hives below it are skipped, not waited on.
        return state.getBlock() instanceof BeehiveBlock && state.getValue(BeehiveBlock.HONEY_LEVEL) >= BeehiveBlock.MAX_HONEY_LEVELS;
    }

    /**
     * Never reads zone, so load can pass null. Outstanding tasks lose their kind here. Completing
     * one afterwards goes down the harvest path and stops at the ripeness check unless the block
     * is ripe.
     */
    @Override
    public void reset(ZoneControllerBlockEntity zone) {
        cursor = 0;
        hiveCursor = 0;
        hiveIdleUntil = 0;
        hives.clear();
        idleUntil = 0;
        claimed.clear();
        planting.clear();
        refused.clear();
    }

    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        ZoneBounds b = zone.bounds();
        // No bounds or a client-side level yields no task.
        if (b == null || !(zone.getLevel() instanceof ServerLevel level)) return null;
        // Checked before idleUntil, so beekeepers run on their own rest timer.
        if (isBeekeeping(worker.tool)) return nextHive(zone, worker, level, b);
        if (level.getGameTime() < idleUntil) return null;

        int columns = b.sizeX() * b.sizeZ();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The inventory is scanned for seeds at most once per call, and only once empty farmland
        // is found.
        List<Block> seeds = null;
        for (int n = 0; n < Math.min(columns, COLUMNS_PER_CALL); n++) {
            // The reset uses up this iteration and returns, so the rest starts right at the
            // sweep's end.
            if (cursor >= columns) {
                cursor = 0;
                idleUntil = level.getGameTime() + 40; // finished a sweep — rest before the next
                long now = level.getGameTime();
                refused.values().removeIf(expiry -> expiry <= now); // drop expired refusals
                return null;
            }
            int x = b.minX() + cursor % b.sizeX();
            int z = b.minZ() + cursor / b.sizeX();
            cursor++;
            for (int y = b.markerY() - SEARCH; y <= b.markerY() + SEARCH; y++) {
                pos.set(x, y, z);
                // pos is mutable. Lookups by it work because positions compare by coordinates, but
                // anything stored must be an immutable copy.
                if (claimed.contains(pos) || zone.isProtected(pos)) continue;
                BlockState state = level.getBlockState(pos);
                if (isRipe(level, pos, state)) {
                    // Sugar cane is claimed by the top of its stack. Ripe blocks lower in the same
                    // stack map to the same top, fail claimed.add and are skipped.
                    BlockPos target = topOf(level, pos.immutable());
                    if (claimed.add(target)) return new Task(target, standNear(zone, level, target));
                } else if (isEmptyFarmland(level, pos, state)) {
                    Long until = refused.get(pos);
                    if ((until == null || until <= level.getGameTime())
                            && cropFor(level, pos, seeds != null ? seeds : (seeds = seedCrops(zone))) != null) {
                        BlockPos target = pos.immutable();
                        claimed.add(target);
                        planting.add(target);
                        return new Task(target, standNear(zone, level, target));
                    }
                }
            }
            // cocoa pods above the scanned band, only in columns beside a jungle log
            if (besideJungleLog(level, pos.set(x, b.markerY() + SEARCH, z))) {
                // For example, markerY 64 scans y 68..76, just above the band 61..67.
                for (int y = b.markerY() + SEARCH + 1; y <= b.markerY() + COCOA_HEIGHT; y++) {
                    pos.set(x, y, z);
                    if (claimed.contains(pos) || zone.isProtected(pos)) continue;
                    BlockState state = level.getBlockState(pos);
                    // Only cocoa is taken up here; other ripe blocks above the band are ignored.
                    if (state.getBlock() instanceof CocoaBlock && isRipe(level, pos, state)) {
                        BlockPos target = pos.immutable();
                        claimed.add(target);
                        return new Task(target, standNear(zone, level, target));
                    }
                }
            }
        }
        return null;
    }

    /** Beekeeping sweep: the column cursor over the work box, collecting full hives. */
    private @Nullable Task nextHive(ZoneControllerBlockEntity zone, Worker worker, ServerLevel level, ZoneBounds b) {
        if (level.getGameTime() < hiveIdleUntil) return null;
        // bottles are the only consumable here: target nothing at all when the stock is out
        boolean bottle = worker.tool.is(Items.GLASS_BOTTLE);
        // Returns before touching the cursor, so the sweep resumes where it stopped once bottles
        // are restocked.
        if (bottle && zone.inventory().count(s -> s.is(Items.GLASS_BOTTLE)) <= 0) return null;
        int columns = b.sizeX() * b.sizeZ();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int n = 0; n < Math.min(columns, COLUMNS_PER_CALL); n++) {
            if (hiveCursor >= columns) {
                hiveCursor = 0;
                hiveIdleUntil = level.getGameTime() + 40; // a full sweep rests a moment
                return null;
            }
            int x = b.minX() + hiveCursor % b.sizeX();
            int z = b.minZ() + hiveCursor / b.sizeX();
            hiveCursor++;
            // scan from below the marker up to the cocoa height
            for (int y = b.markerY() - SEARCH; y <= b.markerY() + COCOA_HEIGHT; y++) {
                pos.set(x, y, z);
                if (claimed.contains(pos) || zone.isProtected(pos)
                        || !isFullHive(level.getBlockState(pos))) continue;
                BlockPos target = pos.immutable();
                claimed.add(target);
                hives.add(target);
                return new Task(target, standNear(zone, level, target));
            }
        }
        return null;
    }

    private static boolean besideJungleLog(ServerLevel level, BlockPos pos) {
        for (var dir : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(pos.relative(dir)).is(BlockTags.JUNGLE_LOGS)) return true;
        }
        return false;
    }

    /** Ripe = harvestable, by vanilla age/count rules and the crops tag. */
    static boolean isRipe(ServerLevel level, BlockPos pos, BlockState state) {
        // TorchflowerCropBlock extends CropBlock, so this test must precede the CropBlock test
        // below.
        if (neverHarvest(state)) return false; // stems, pitcher and torchflower crops are never harvested
        var block = state.getBlock();
        if (block instanceof CropBlock crop) return crop.isMaxAge(state); // wheat, carrots, potatoes, beetroot
        if (block instanceof NetherWartBlock) return state.getValue(NetherWartBlock.AGE) >= NetherWartBlock.MAX_AGE;
        if (block instanceof SweetBerryBushBlock) return state.getValue(SweetBerryBushBlock.AGE) >= SweetBerryBushBlock.MAX_AGE;
        if (block instanceof CocoaBlock) return state.getValue(CocoaBlock.AGE) >= CocoaBlock.MAX_AGE;
        // The fruit block itself is the harvest; its stem stays.
        if (state.is(Blocks.PUMPKIN) || state.is(Blocks.MELON)) return true;
        if (isTagCrop(state)) {
            IntegerProperty age = ageOf(state);
            // Possible values come in ascending order, so the last is the maximum, e.g. age 0..7
            // gives 7.
            return age != null && state.getValue(age) >= age.getPossibleValues().getLast();
        }
        // sugar cane is a stack: only ripe where it stands on sugar cane
        return state.is(Blocks.SUGAR_CANE) && level.getBlockState(pos.below()).is(Blocks.SUGAR_CANE);
    }

    /** Crops from the farm_crops tag, plus any block that is no double plant, has an
     *  age property and whose item carries the farm_seeds tag. */
    private static boolean isTagCrop(BlockState state) {
        if (neverHarvest(state)) return false;
        if (state.is(ModTags.FARM_CROPS)) return true;
        // Two-block plants are left out of this fallback.
        return !(state.getBlock() instanceof DoublePlantBlock)
                && ageOf(state) != null
                && new ItemStack(state.getBlock().asItem()).is(ModTags.FARM_SEEDS);
    }

    /** Stems, pitcher crops and torchflower crops are never harvested. */
    private static boolean neverHarvest(BlockState state) {
        var block = state.getBlock();
        return isStem(state) || block instanceof PitcherCropBlock || block instanceof TorchflowerCropBlock;
    }

    private static @Nullable IntegerProperty ageOf(BlockState state) {
        // Any integer property named "age" counts, whatever block defines it.
        return state.getBlock().getStateDefinition().getProperty("age") instanceof IntegerProperty ip ? ip : null;
    }

    /** The freshly planted state to replant after a harvest, or null when it isn't replanted. */
    private static @Nullable BlockState youngOf(BlockState state) {
        var block = state.getBlock();
        if (block instanceof CropBlock || block instanceof NetherWartBlock) return block.defaultBlockState();
        // Only the age is reset, so the pod keeps its facing against the log.
        if (block instanceof CocoaBlock) return state.setValue(CocoaBlock.AGE, 0);
        if (isTagCrop(state)) {
            IntegerProperty age = ageOf(state);
            // Resets to the lowest age and keeps the other properties.
            return age != null ? state.setValue(age, age.getPossibleValues().getFirst()) : null;
        }
        // Pumpkins, melons and sugar cane are not replanted.
        return null;
    }

    /** The top block of a sugar cane stack; any other block is returned as-is. */
    private static BlockPos topOf(ServerLevel level, BlockPos pos) {
        if (!level.getBlockState(pos).is(Blocks.SUGAR_CANE)) return pos;
        BlockPos top = pos;
        while (level.getBlockState(top.above()).is(Blocks.SUGAR_CANE)) top = top.above();
        return top;
    }

    private static boolean isEmptyFarmland(ServerLevel level, BlockPos pos, BlockState state) {
        return state.isAir() && level.getBlockState(pos.below()).getBlock() instanceof FarmBlock;
    }

    /** The crop block an item plants: crops and stems by type, blocks from the
     *  farm_crops tag, plus farm_seeds items that plant a tag crop. */
    private static @Nullable Block cropOf(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem bi)) return null;
        Block block = bi.getBlock();
        // Stems are included, so melon and pumpkin seeds count as plantable stock.
        if (block instanceof CropBlock || block instanceof StemBlock
                || block.defaultBlockState().is(ModTags.FARM_CROPS)) return block;
        return stack.is(ModTags.FARM_SEEDS) && isTagCrop(block.defaultBlockState()) ? block : null;
    }

    private static boolean isStem(BlockState state) {
        return state.getBlock() instanceof StemBlock || state.getBlock() instanceof AttachedStemBlock;
    }

    private static List<Block> seedCrops(ZoneControllerBlockEntity zone) {
        List<Block> crops = new ArrayList<>();
        for (ItemStack stack : zone.inventory().stacks()) {
            Block crop = cropOf(stack);
            // Deduplicated. The order follows the inventory and sets the fallback priority in
            // cropFor.
            if (crop != null && !crops.contains(crop)) crops.add(crop);
        }
        return crops;
    }

    /** Which stocked crop to plant here: nothing beside a stem, otherwise a
     *  neighbour's crop first, else the first crop that can survive the spot. */
    private static @Nullable Block cropFor(ServerLevel level, BlockPos pos, List<Block> crops) {
        for (var dir : Direction.Plane.HORIZONTAL) {
            // Farmland beside a stem stays empty, leaving room for the fruit to grow.
            if (isStem(level.getBlockState(pos.relative(dir)))) return null;
        }
        for (var dir : Direction.Plane.HORIZONTAL) {
            Block adjacent = level.getBlockState(pos.relative(dir)).getBlock();
            // Matching a neighbour keeps rows of one crop together.
            if (crops.contains(adjacent) && adjacent.defaultBlockState().canSurvive(level, pos)) return adjacent;
        }
        for (Block crop : crops) {
            if (crop.defaultBlockState().canSurvive(level, pos)) return crop;
        }
        return null; // nothing held grows here
    }

    /** Where the golem stands to work a crop: the zone's pick first, else a passable
     *  side block with ground below, else the block above the crop. */
    private static BlockPos standNear(ZoneControllerBlockEntity zone, ServerLevel level, BlockPos crop) {
        BlockPos spot = zone.standNear(level, crop, 2, null);
        if (spot != null) return spot;
        for (var dir : Direction.Plane.HORIZONTAL) {
            BlockPos side = crop.relative(dir);
            BlockState sideState = level.getBlockState(side);
            boolean passable = sideState.isAir() || sideState.getBlock() instanceof CropBlock
                    || sideState.canBeReplaced();
            // The side must be passable and have something solid-ish below to stand on.
            if (passable && !level.getBlockState(side.below()).isAir()) return side;
        }
        return crop.above();
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        ServerLevel level = (ServerLevel) zone.getLevel();
        if (hives.contains(task.target())) {
            // The speed factor is floored at 0.05, so the base time grows at most twentyfold. For
            // example, 20 ticks x multiplier 1 / factor 0.5 = 40, then raised to at least the
            // configured minimum.
            double ticks = HIVE_TICKS * SAConfig.WORK_TIME_MULTIPLIER.getAsDouble() / Math.max(worker.speedFactor(), 0.05);
            return Math.max(SAConfig.MIN_TICKS_PER_BLOCK.getAsInt(), (int) Math.ceil(ticks));
        }
        if (planting.contains(task.target())) {
            double ticks = PLANT_TICKS * SAConfig.WORK_TIME_MULTIPLIER.getAsDouble() / Math.max(worker.speedFactor(), 0.05);
            return Math.max(SAConfig.MIN_TICKS_PER_BLOCK.getAsInt(), (int) Math.ceil(ticks));
        }
        // harvest speed is measured against a hay block
        float speed = GolemTools.speed(level, worker.tool, Blocks.HAY_BLOCK.defaultBlockState());
        // Break time against hay: speed 1 gives 40 ticks and speed 2 gives 20, before the
        // multiplier and speed factor.
        double ticks = Math.ceil(40.0 / speed) * SAConfig.WORK_TIME_MULTIPLIER.getAsDouble() / Math.max(worker.speedFactor(), 0.05);
        return Math.max(SAConfig.MIN_TICKS_PER_BLOCK.getAsInt(), (int) Math.ceil(ticks));
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        ServerLevel level = (ServerLevel) zone.getLevel();
        BlockState state = level.getBlockState(task.target());
        // Each task kind is revalidated by its own rule, since the world may have changed during
        // the work.
        if (hives.contains(task.target())) return isFullHive(state);
        return planting.contains(task.target()) ? isEmptyFarmland(level, task.target(), state) : isRipe(level, task.target(), state);
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // The claim is dropped first, so every early return below still frees the target.
        claimed.remove(task.target());
        ServerLevel level = (ServerLevel) zone.getLevel();
        BlockPos pos = task.target();
        if (hives.remove(pos)) {
            harvestHive(zone, worker, level, pos);
            return;
        }
        if (planting.remove(pos)) {
            // a refused spot is skipped for a while instead of being retried every sweep
            if (!plant(zone, level, pos)) refused.put(pos, level.getGameTime() + REFUSED_TICKS);
            return;
        }
        BlockState state = level.getBlockState(pos);
        // Rechecked because the crop may have been taken or changed while the worker was busy.
        if (!isRipe(level, pos, state)) return;
        if (state.getBlock() instanceof SweetBerryBushBlock) {
            pickBerries(zone, level, pos, state);
            return;
        }
        BlockState young = youngOf(state);
        ItemStack seedItem = new ItemStack(state.getBlock().asItem());
        // a replantable crop without its own item falls back to the pick-block item
        if (young != null && seedItem.isEmpty()) seedItem = state.getCloneItemStack(level, pos, false);
        ItemStack seed = seedItem;
        List<ItemStack> drops = GolemTools.harvest(zone, worker, pos, true);
        // Null drops mean nothing was harvested, so nothing is replanted or output.
        if (drops == null) return;
        // replant from the drops first, else from the zone stock
        boolean planted = false;
        // Survival and placement are checked before a seed is consumed, so a failed replant costs
        // nothing.
        if (young != null && !seed.isEmpty() && young.canSurvive(level, pos)
                && Claims.canPlace(zone, pos, young)) {
            for (ItemStack drop : drops) {
                if (ItemStack.isSameItem(drop, seed)) {
                    // One seed is taken from the drops. A stack shrunk to empty is skipped at
                    // output.
                    drop.shrink(1);
                    planted = true;
                    break;
                }
            }
            if (!planted) planted = !zone.inventory().extract(s -> ItemStack.isSameItem(s, seed), 1).isEmpty();
            // UPDATE_ALL updates neighbours and sends the change to clients.
            if (planted) level.setBlock(pos, young, Block.UPDATE_ALL);
        }
        for (ItemStack drop : drops) {
            if (!drop.isEmpty()) zone.inventory().output(drop);
        }
    }

    /** Shears a full hive for its loot, or fills one glass bottle from stock with honey. */
    private static void harvestHive(ZoneControllerBlockEntity zone, Worker worker, ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!isFullHive(state)) return;
        boolean bottle = worker.tool.is(Items.GLASS_BOTTLE);
        // Tool and stock are rechecked because they may have changed since the task was chosen.
        if (!bottle && !GolemTools.isShears(worker.tool)) return;
        if (bottle && zone.inventory().count(s -> s.is(Items.GLASS_BOTTLE)) <= 0) return;
        FakePlayer fake = zone.fakePlayer();
        // The fake player holds the worker's tool for the event and loot context. The finally
        // block always empties its hand again.
        fake.setItemInHand(InteractionHand.MAIN_HAND, worker.tool);
        try {
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(fake, InteractionHand.MAIN_HAND, pos, hit);
            // protections cancel the interaction
            if (event.isCanceled() || event.getUseBlock() == TriState.FALSE) return;
            if (bottle) {
                // A honey bottle is only output after a glass bottle was actually taken from
                // stock.
                if (zone.inventory().extract(s -> s.is(Items.GLASS_BOTTLE), 1).isEmpty()) return;
                zone.inventory().output(new ItemStack(Items.HONEY_BOTTLE));
                level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1f, 1f);
                level.gameEvent(fake, GameEvent.FLUID_PICKUP, pos);
            } else {
                LootParams params = new LootParams.Builder(level)
                        .withParameter(LootContextParams.BLOCK_STATE, state)
                        .withOptionalParameter(LootContextParams.BLOCK_ENTITY, level.getBlockEntity(pos))
                        .withOptionalParameter(LootContextParams.INTERACTING_ENTITY, fake)
                        .withOptionalParameter(LootContextParams.TOOL, worker.tool)
                        .create(LootContextParamSets.BLOCK_INTERACT);
                for (ItemStack drop : level.getServer().reloadableRegistries()
                        .getLootTable(BuiltInLootTables.HARVEST_BEEHIVE).getRandomItems(params)) {
                    zone.inventory().output(drop);
                }
                level.playSound(null, pos, SoundEvents.BEEHIVE_SHEAR, SoundSource.BLOCKS, 1f, 1f);
                level.gameEvent(fake, GameEvent.SHEAR, pos);
                // Shears take one point of damage per hive.
                if (worker.tool.isDamageableItem())
                    worker.tool.hurtAndBreak(1, level, null, item -> {});
            }
            ((BeehiveBlock) state.getBlock()).resetHoneyLevel(level, state, pos);
        } finally {
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /** Sweet berries harvest without replanting: a right-click on the bush. */
    private static void pickBerries(ZoneControllerBlockEntity zone, ServerLevel level, BlockPos pos, BlockState state) {
        FakePlayer fake = zone.fakePlayer();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // protections cancel the interaction
        var ev = CommonHooks.onRightClickBlock(fake, InteractionHand.MAIN_HAND, pos, hit);
        if (ev.isCanceled()
                || ev.getUseBlock() == TriState.FALSE) return;
        // The bush handles the pick itself, including its age drop, so no replanting is needed.
        state.useWithoutItem(level, fake, hit); // berries pop as items around the bush
        // Collects from a 3x3x3 box around the bush, where the berries land.
        GolemTools.collectItems(zone, new AABB(pos).inflate(1));
    }

    /** @return false when placing was refused at the spot, true otherwise */
    private static boolean plant(ZoneControllerBlockEntity zone, ServerLevel level, BlockPos pos) {
        // Returns true, so a vanished spot is not recorded as refused.
        if (!isEmptyFarmland(level, pos, level.getBlockState(pos))) return true; // vanished meanwhile
        Block crop = cropFor(level, pos, seedCrops(zone));
        if (crop == null) return true; // nothing held fits
        if (!Claims.canPlace(zone, pos,
                crop.defaultBlockState())) return false;
        // Any stack that plants the chosen crop matches, not only one exact item.
        ItemStack seed = zone.inventory().extract(s -> cropOf(s) == crop, 1);
        if (seed.isEmpty()) return true; // stock vanished meanwhile
        BlockState young = crop.defaultBlockState();
        if (young.canSurvive(level, pos)) {
            level.setBlock(pos, young, Block.UPDATE_ALL);
            level.playSound(null, pos, young.getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1f, 1f);
        } else {
            // The extracted seed goes back to stock when the crop can't survive the spot.
            zone.inventory().output(seed);
        }
        return true;
    }

    @Override
    public void release(Task task) {
        // The target is dropped from all three sets, so the next sweep can pick it again.
        claimed.remove(task.target());
        planting.remove(task.target());
        hives.remove(task.target());
    }

    // Nothing is persisted: loading starts a fresh sweep.
    @Override public void save(ValueOutput out) {}
    /**
     * reset ignores its zone argument, so null is fine here.
     */
    @Override public void load(ValueInput in) { reset(null); }
}
