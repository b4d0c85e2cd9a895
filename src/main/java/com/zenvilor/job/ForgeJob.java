package com.zenvilor.job;

import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneBounds;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import it.unimi.dsi.fastutil.objects.Reference2IntMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

import org.jspecify.annotations.Nullable;

/**
 * Manages the furnaces, smokers and blast furnaces inside the zone. On each visit the golem drains the output
 * into the zone, banks the furnace's stored experience, tops up the input with a fair share of the zone's
 * smeltable stock and adds the fuel that input still needs. Transfers go through the furnace's item
 * capabilities directly. A golem holding a shovel also stokes cooking furnaces, running extra furnace ticks.
 */
public final class ForgeJob implements Job {
    /**
     * The furnace list is rebuilt at most once per 100 game ticks. Furnaces placed or broken in
     * between are picked up on the next scan.
     */
    private static final int RESCAN_TICKS = 100;
    /** Ticks spent dealing with a furnace without standing around for a lengthy animation. */
    private static final int SERVICE_TICKS = 30;
    /** Work ticks of a stoking visit. */
    private static final int STOKE_TICKS = 100;
    /** Upper bound of the stoking speed multiplier before the worker's speed factor. */
    private static final double MAX_BOOST = 6.0;

    /**
     * These are the furnace positions inside the zone band, sorted after each scan. Entries can go
     * stale between scans, so every use checks the block entity again.
     */
    private final List<BlockPos> furnaces = new ArrayList<>();
    /** Furnaces with an outstanding task, so two golems never walk in for the same one. */
    private final Set<BlockPos> claimed = new HashSet<>();
    /**
     * This is the game time of the next rescan. A value of 0 makes the next tick rescan.
     */
    private long nextScan;
    /** Index after the last furnace picked; the next search starts there. */
    private int roundRobin;

    @Override
    public boolean acceptsTool(ItemStack tool) {
        // Any tool, or none, can service furnaces. A shovel only adds stoking.
        return true;
    }

    /** Furnace work breaks no block, so there is no crack to show. */
    @Override
    public boolean showsCrack() {
        return false;
    }

    @Override
    public int budgetCost(Task task) {
        return 0;
    }

    private static boolean stokes(Worker w) {
        return GolemTools.isShovel(w.tool);
    }

    /**
     * How fast a stoking worker runs a furnace: scaled from the shovel's dig speed in dirt, capped at
     * {@link #MAX_BOOST}, times the worker's speed factor. Anything that is not a shovel gives 1.
     */
    public static double boost(ServerLevel level, Worker w) {
        if (!stokes(w)) return 1.0;
        float speed = GolemTools.speed(level, w.tool, Blocks.DIRT.defaultBlockState());
        return Math.min(MAX_BOOST, 1.0 + (speed - 1.0) * 0.375) * Math.max(w.speedFactor(), 0.05);
    }

    @Override
    public void reset(ZoneControllerBlockEntity zone) {
        furnaces.clear();
        claimed.clear();
        // Setting nextScan to 0 makes the next tick rebuild the list. roundRobin is kept, because
        // nextTask reduces it modulo the current size.
        nextScan = 0;
    }

    @Override
    public void tick(ZoneControllerBlockEntity zone) {
        if (!(zone.getLevel() instanceof ServerLevel level) || level.getGameTime() < nextScan) return;
        nextScan = level.getGameTime() + RESCAN_TICKS;
        rescan(zone, level);
    }

    private void rescan(ZoneControllerBlockEntity zone, ServerLevel level) {
        furnaces.clear();
        ZoneBounds b = zone.bounds();
        if (b == null) return;
        // This loops over every chunk column the bounds touch. getChunkNow gives null for chunks
        // that are not loaded, so scanning never loads chunks.
        for (int cx = SectionPos.blockToSectionCoord(b.minX()); cx <= SectionPos.blockToSectionCoord(b.maxX()); cx++)
            for (int cz = SectionPos.blockToSectionCoord(b.minZ()); cz <= SectionPos.blockToSectionCoord(b.maxZ()); cz++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    BlockPos p = be.getBlockPos();
                    if (be instanceof AbstractFurnaceBlockEntity
                            && b.containsColumn(p.getX(), p.getZ())
                            && p.getY() >= b.markerY() - 3 && p.getY() <= b.markerY() + 4) {
                        furnaces.add(p.immutable());
                    }
                }
            }
        // Keep the search order deterministic.
        furnaces.sort(Vec3i::compareTo);
    }

    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        if (!(zone.getLevel() instanceof ServerLevel level) || furnaces.isEmpty()) return null;
        // Scan from where the last pick left off, stopping early once a top-priority furnace is found.
        int n = furnaces.size();
        int best = -1;
        int bestPriority = Integer.MAX_VALUE;
        // Each furnace is looked at once at most. The loop stops early at priority 0, since
        // nothing can beat it.
        for (int i = 0; i < n && bestPriority > 0; i++) {
            int index = (roundRobin + i) % n;
            BlockPos pos = furnaces.get(index);
            if (claimed.contains(pos) || !level.isLoaded(pos)) continue;
            if (!(level.getBlockEntity(pos) instanceof AbstractFurnaceBlockEntity furnace)) continue;
            int priority = priority(zone, level, furnace, worker);
            // The strict comparison keeps the first of equal priorities, so ties go to the furnace
            // next in round-robin order.
            if (priority >= 0 && priority < bestPriority) {
                best = index;
                bestPriority = priority;
            }
        }
        if (best < 0) return null;
        BlockPos pos = furnaces.get(best);
        roundRobin = (best + 1) % n;
        // The claim holds until complete or release removes it. Until then, nextTask skips this
        // furnace.
        claimed.add(pos);
        return new Task(pos, standNear(level, pos));
    }

    /**
     * The urgency of a furnace's most pressing need (lower first), or {@code -1} when there is nothing to do:
     * loading an idle furnace comes first, then draining the output or a blocked fuel slot, then loading a
     * furnace that is already cooking, and last stoking a cooking furnace with a shovel.
     */
    private int priority(ZoneControllerBlockEntity zone, ServerLevel level, AbstractFurnaceBlockEntity f, Worker w) {
        ItemStack input = f.getItem(0);
        ItemStack fuelSlot = f.getItem(1);
        ItemStack share = shareFor(zone, level, f);
        // Fuel is sized for the input after the share is added. When there is no share, the
        // current input alone is used.
        ItemStack fuel = fuelFor(zone, level, f, share.isEmpty() ? input : share, input.getCount() + share.getCount());
        boolean load = !share.isEmpty() || !fuel.isEmpty();
        // A furnace that is not cooking gets loaded first, so it starts working.
        if (load && !cooking(f)) return 0;
        // Priority 1 means finished output is waiting, or the fuel slot holds something that does
        // not burn.
        if (!f.getItem(2).isEmpty() || (!fuelSlot.isEmpty() && burn(level, f, fuelSlot) <= 0)) return 1;
        if (load) return 2;
        // Stoking ranks as the least pressing of all and needs a shovel and a cooking furnace.
        return stokes(w) && cooking(f) ? 3 : -1;
    }

    /** Whether the furnace is lit and has input to cook. */
    private static boolean cooking(AbstractFurnaceBlockEntity f) {
        BlockState state = f.getBlockState();
        // The property is checked first because not every furnace block state has to carry LIT.
        return state.hasProperty(AbstractFurnaceBlock.LIT)
                && state.getValue(AbstractFurnaceBlock.LIT)
                && !f.getItem(0).isEmpty();
    }

    /** How much of the zone's input item one furnace should carry, given how many are in the same mode. */
    private ItemStack shareFor(ZoneControllerBlockEntity zone, ServerLevel level, AbstractFurnaceBlockEntity f) {
        RecipeType<? extends AbstractCookingRecipe> type = recipeType(f);
        ItemStack current = f.getItem(0);
        // A furnace that already holds input is only topped up with that same item. An empty
        // furnace takes the first item in the zone that its recipe type can cook.
        ItemStack item = current.isEmpty() ? zone.inventory().find(s -> canSmelt(level, type, s)) : current;
        if (item.isEmpty() || !canSmelt(level, type, item)) return ItemStack.EMPTY;
        int available = zone.inventory().count(s -> ItemStack.isSameItemSameComponents(s, item));
        if (available <= 0) return ItemStack.EMPTY;
        // Share what exists among the furnaces of the same mode. Furnaces with different recipe types
        // (smelting vs smoking vs blasting) don't compete for the same stock.
        int total = available;
        int sharers = 0;
        for (BlockPos p : furnaces) {
            if (!level.isLoaded(p) || !(level.getBlockEntity(p) instanceof AbstractFurnaceBlockEntity other)
                    || recipeType(other) != type) continue;
            ItemStack in = other.getItem(0);
            if (in.isEmpty()) sharers++;
            else if (ItemStack.isSameItemSameComponents(in, item)) {
                sharers++;
                total += in.getCount();
            }
        }
        // For example, 10 in the zone, this furnace holding 4 and one empty furnace of the same
        // type gives total 14 and 2 sharers, so the share is 7. Rounding up leaves no remainder
        // stranded.
        int share = Math.ceilDiv(total, Math.max(1, sharers));
        int room = f.getMaxStackSize(item) - current.getCount();
        // If the furnace already holds more than its share, want is zero or negative and nothing
        // is added.
        int want = Math.min(Math.min(share - current.getCount(), available), room);
        return want > 0 ? item.copyWithCount(want) : ItemStack.EMPTY;
    }

    /**
     * The fuel a furnace still needs to cook {@code inputCount} of the given input, less what is already
     * burning and what sits in the fuel slot. Empty when nothing is needed, nothing fits or the fuel slot
     * holds something that does not burn.
     */
    private ItemStack fuelFor(ZoneControllerBlockEntity zone, ServerLevel level, AbstractFurnaceBlockEntity f,
                              ItemStack inputItem, int inputCount) {
        RecipeType<? extends AbstractCookingRecipe> type = recipeType(f);
        if (inputCount <= 0 || !canSmelt(level, type, inputItem)) return ItemStack.EMPTY;
        // This is computed as a long so count × cook time cannot overflow. For example, 8 items at
        // 200 ticks need 1600, less the burn time left and the cook progress already made.
        long needed = (long) inputCount * cookTime(level, type, inputItem) - burningTicks(level, f);
        // What is already in the fuel slot goes towards what is owed.
        ItemStack slot = f.getItem(1);
        if (!slot.isEmpty()) {
            int slotBurn = burn(level, f, slot);
            if (slotBurn <= 0) return ItemStack.EMPTY; // a non-fuel left behind; leave it be
            // For example, 2 fuel items worth 1600 ticks each take 3200 off what is owed.
            needed -= (long) slot.getCount() * slotBurn;
        }
        if (needed <= 0) return ItemStack.EMPTY;
        // Match the fuel already in the slot; otherwise prefer fuel that is not itself smeltable here.
        ItemStack fuel;
        if (!slot.isEmpty()) {
            // The slot only stacks the same item, so only a match is offered. If the zone has
            // none, burn gives 0 and no fuel is returned.
            fuel = zone.inventory().find(s -> ItemStack.isSameItemSameComponents(s, slot));
        } else {
            // Fuel that this furnace could cook is used only when nothing else burns.
            fuel = zone.inventory().find(s -> burn(level, f, s) > 0 && !canSmelt(level, type, s));
            if (fuel.isEmpty()) fuel = zone.inventory().find(s -> burn(level, f, s) > 0);
        }
        int perItem = burn(level, f, fuel);
        if (perItem <= 0) return ItemStack.EMPTY;
        int room = f.getMaxStackSize(fuel) - slot.getCount();
        // This is a ceiling division. For example, 1700 ticks owed with fuel worth 1600 per item
        // asks for 2, capped by the room left in the slot.
        int want = (int) Math.min(room, (needed + perItem - 1) / perItem);
        return want > 0 ? fuel.copyWithCount(want) : ItemStack.EMPTY;
    }

    private static int burn(ServerLevel level, AbstractFurnaceBlockEntity f, ItemStack fuel) {
        if (fuel.isEmpty()) return 0;
        int ticks = fuel.getBurnTime(recipeType(f), level.fuelValues());
        // Blast furnaces and smokers count half the burn ticks per item. For example, a fuel worth
        // 1600 counts as 800.
        return f instanceof BlastFurnaceBlockEntity || f instanceof SmokerBlockEntity ? ticks / 2 : ticks;
    }

    private static <T extends AbstractCookingRecipe> int cookTime(ServerLevel level, RecipeType<T> type, ItemStack stack) {
        return level.recipeAccess().getRecipeFor(type, new SingleRecipeInput(stack), level)
                .map(h -> h.value().cookingTime()).orElse(200);
    }

    /** Remaining burn time plus cook progress, read from the furnace's saved data; 0 when it is not lit. */
    private static int burningTicks(ServerLevel level, AbstractFurnaceBlockEntity f) {
        // The keys must match what the furnace writes. A missing key reads as 0.
        CompoundTag tag = f.saveCustomOnly(level.registryAccess());
        int lit = tag.getIntOr("lit_time_remaining", 0);
        // Cook progress only counts while fuel is burning.
        return lit > 0 ? lit + tag.getIntOr("cooking_time_spent", 0) : 0;
    }

    private static RecipeType<? extends AbstractCookingRecipe> recipeType(AbstractFurnaceBlockEntity f) {
        if (f instanceof BlastFurnaceBlockEntity) return RecipeType.BLASTING;
        if (f instanceof SmokerBlockEntity) return RecipeType.SMOKING;
        return RecipeType.SMELTING;
    }

    private static <T extends AbstractCookingRecipe> boolean canSmelt(ServerLevel level, RecipeType<T> type, ItemStack stack) {
        return !stack.isEmpty() && level.recipeAccess().getRecipeFor(type, new SingleRecipeInput(stack), level).isPresent();
    }

    private static BlockPos standNear(ServerLevel level, BlockPos furnace) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = furnace.relative(d);
            // The first horizontal side that is air with a solid-or-any non-air block beneath
            // wins, in the iteration order of Direction.Plane.HORIZONTAL.
            if (level.getBlockState(n).isAir() && !level.getBlockState(n.below()).isAir()) return n;
        }
        return furnace.above(); // no standable side found
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // The length of the visit is fixed when it starts. Only a shovel at a furnace that is
        // already cooking gets the long stoking visit.
        boolean stoke = stokes(worker) && zone.getLevel() != null
                && zone.getLevel().getBlockEntity(task.target()) instanceof AbstractFurnaceBlockEntity f
                && cooking(f);
        return stoke ? STOKE_TICKS : SERVICE_TICKS;
    }

    @Override
    public void workTick(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        if (!stokes(worker) || !(zone.getLevel() instanceof ServerLevel level)) return;
        if (!(level.getBlockEntity(task.target()) instanceof AbstractFurnaceBlockEntity furnace)) return;
        // Extra furnace ticks on top of the furnace's own, carrying the fraction over to the next work tick.
        worker.boostCarry += Math.max(0.0, boost(level, worker) - 1.0);
        while (worker.boostCarry >= 1.0) {
            worker.boostCarry -= 1.0;
            // The block state is read fresh on each pass, because a furnace tick can change LIT.
            AbstractFurnaceBlockEntity.serverTick(level, task.target(), level.getBlockState(task.target()), furnace);
        }
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        return zone.getLevel() != null
                && zone.getLevel().getBlockEntity(task.target()) instanceof AbstractFurnaceBlockEntity;
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // The claim is dropped before the early returns, so a vanished furnace never stays
        // claimed.
        claimed.remove(task.target());
        if (!(zone.getLevel() instanceof ServerLevel level)) return;
        if (!(level.getBlockEntity(task.target()) instanceof AbstractFurnaceBlockEntity furnace)) return;
        BlockPos pos = task.target();
        // 1. Empty every finished output - straight through the result side's capability.
        ResourceHandler<ItemResource> out = level.getCapability(Capabilities.Item.BLOCK, pos, Direction.DOWN);
        if (out != null) {
            ResourceStack<ItemResource> taken;
            // Up to 64 items are taken per pass until extractFirst returns null, so every output
            // stack is emptied.
            while ((taken = ResourceHandlerUtil.extractFirst(out, r -> true, 64, null)) != null)
                zone.inventory().output(taken.resource().toStack(taken.amount()));
        }
        // Bank the experience the furnace has stored up.
        collectXp(zone, level, furnace);
        // 2. Top up the input from what the zone holds.
        ResourceHandler<ItemResource> top = level.getCapability(Capabilities.Item.BLOCK, pos, Direction.UP);
        // Share and fuel are recomputed here rather than reused from nextTask, because the furnace
        // may have changed during the walk and the work.
        ItemStack share = shareFor(zone, level, furnace);
        if (top != null && !share.isEmpty()) moveFromChests(zone, top, share);
        // 3. Top up the fuel the input still needs; what is burning or in the fuel slot comes off what is owed.
        ResourceHandler<ItemResource> side = level.getCapability(Capabilities.Item.BLOCK, pos, Direction.NORTH);
        // Fuel is computed after the input top-up, so it covers the input that was just added.
        ItemStack fuel = fuelFor(zone, level, furnace, furnace.getItem(0), furnace.getItem(0).getCount());
        if (side != null && !fuel.isEmpty()) moveFromChests(zone, side, fuel);
    }

    /**
     * Moves the experience a furnace has stored for its used recipes into the zone, then clears the furnace's
     * record so it is not paid out twice.
     */
    private static void collectXp(ZoneControllerBlockEntity zone, ServerLevel level, AbstractFurnaceBlockEntity furnace) {
        if (furnace.recipesUsed.isEmpty()) return;
        double xp = 0;
        for (Reference2IntMap.Entry<ResourceKey<Recipe<?>>> e : furnace.recipesUsed.reference2IntEntrySet()) {
            Optional<RecipeHolder<?>> recipe = level.recipeAccess().byKey(e.getKey());
            if (recipe.isPresent() && recipe.get().value() instanceof AbstractCookingRecipe cooking)
                xp += (double) e.getIntValue() * cooking.experience();
        }
        furnace.recipesUsed.clear();
        furnace.setChanged();
        if (xp > 0) zone.xp().add(xp);
    }

    private static void moveFromChests(ZoneControllerBlockEntity zone, ResourceHandler<ItemResource> to, ItemStack what) {
        int left = what.getCount();
        for (ResourceHandler<ItemResource> chest : zone.inventory().handlers()) {
            // move returns how much it moved. The remainder is tried in the next chest. If the
            // chests together hold less, less arrives.
            left -= ResourceHandlerUtil.move(chest, to, r -> r.matches(what), left, null);
            if (left <= 0) return;
        }
    }

    @Override
    public void release(Task task) {
        // Releasing an abandoned task frees the furnace for other golems.
        claimed.remove(task.target());
    }

    @Override
    public @Nullable Component progress(ZoneControllerBlockEntity zone) {
        return Component.translatable("message.simple_automation.forge.furnaces", furnaces.size());
    }

    @Override
    public void save(ValueOutput out) { }

    @Override
    public void load(ValueInput in) {
        // reset does not use the zone. Clearing nextScan makes the first tick after loading
        // rescan.
        reset(null);
    }
}
