package com.zenvilor.job;

import com.zenvilor.SAConfig;
import com.zenvilor.registry.ModTags;
import com.zenvilor.zone.Claims;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneBounds;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jspecify.annotations.Nullable;

/**
 * Golems place ore blocks from the zone inventory on free posts at the marker layer, then break them with their
 * pickaxe and multiply the drops by the configured factor. Ores whose drops include the ore item itself are
 * remembered as uncrushable and no longer placed.
 * <p>
 * Posts are claimed when a task is handed out, so two golems never work the same post.
 */
public final class CrusherJob implements Job {

    // ===== Saved =====
    private final Set<BlockPos> placed = new HashSet<>();
    private final Set<Item> uncrushable = new HashSet<>();

    // ===== Transient =====
    private final Set<BlockPos> claimed = new HashSet<>();

    /** Posts where placing or breaking was refused; skipped until {@link #retryAt}. */
    private final Set<BlockPos> denied = new HashSet<>();

    /** A refused break stops placing new ore until a break succeeds or nothing placed remains. */
    private boolean breakRefused;

    /** Game time after which the denied set is cleared again. */
    private long retryAt;

    /**
     * 1200 ticks, which is one minute at 20 ticks per second.
     */
    private static final int RETRY_TICKS = 20 * 60;

    @Override
    public boolean acceptsTool(ItemStack tool) {
        return GolemTools.isPickaxe(tool);
    }

    /** {@code c:ores}, minus storage blocks and the configured blacklist. */
    private static boolean isOreItem(ItemStack s) {
        return s.is(Tags.Items.ORES) && !s.is(Tags.Items.STORAGE_BLOCKS) && !s.is(ModTags.CRUSHER_BLACKLIST);
    }

    private boolean crushable(Worker w, ItemStack s) {
        return isOreItem(s)
                && s.getItem() instanceof BlockItem bi
                && !uncrushable.contains(s.getItem())
                && GolemTools.canHarvest(w.tool, bi.getBlock().defaultBlockState());
    }

    private static boolean isOre(BlockState state) {
        // Blocks without an item map to air, which is not in the ores tag.
        return !state.isAir() && isOreItem(state.getBlock().asItem().getDefaultInstance());
    }

    private static boolean isFreePost(ServerLevel level, BlockPos pos) {
        // A post needs air and a sturdy top face on the block below it.
        return level.isLoaded(pos) && level.getBlockState(pos).isAir()
                && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    private static boolean standing(ZoneControllerBlockEntity zone, BlockPos pos, @Nullable Worker self) {
        for (Worker o : zone.workers()) {
            // The worker itself is matched by identity and not counted.
            if (o != self && o.stand.equals(pos)) return true;
        }
        return false;
    }

    @Override
    public void reset(ZoneControllerBlockEntity zone) {
        // Placed and uncrushable survive a reset.
        claimed.clear();
        // Placed posts and uncrushable ores survive a reset.
        clearDenied();
    }

    private void clearDenied() {
        denied.clear();
        breakRefused = false;
    }

    private void deny(ServerLevel level, BlockPos post) {
        denied.add(post);
        retryAt = level.getGameTime() + RETRY_TICKS;
    }

    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return null;
        // Clears all denied posts at once. breakRefused is not reset here.
        if (!denied.isEmpty() && level.getGameTime() >= retryAt) denied.clear();

        for (var it = placed.iterator(); it.hasNext(); ) {
            BlockPos pos = it.next();
            if (claimed.contains(pos) || denied.contains(pos)) continue;
            // Unloaded posts stay in placed and are never read while unloaded.
            if (!level.isLoaded(pos)) continue; // keep unloaded posts for later
            BlockState state = level.getBlockState(pos);
            // A post that no longer holds ore is dropped from the saved set. The zone is marked
            // changed so the removal is persisted.
            if (!isOre(state)) {
                it.remove();
                zone.setChanged();
                continue;
            }
            if (!GolemTools.canHarvest(worker.tool, state)) continue; // left for a worker with a better tool
            BlockPos stand = standFor(level, zone, pos, worker);
            claimed.add(pos);
            // Without a free stand, the worker is sent to the square above the post.
            return new Task(pos, stand != null ? stand : pos.above());
        }

        // Place new ore only on a post that has somewhere to stand next to it.
        if (placed.isEmpty()) breakRefused = false; // nothing left to break, so placing may resume
        // Placing requires that some crushable ore be harvestable by this worker's tool.
        if (breakRefused || zone.inventory().find(s -> crushable(worker, s)).isEmpty()) return null;
        BlockPos post = findPost(level, zone, worker.stand, worker);
        if (post == null) return null;
        BlockPos stand = standFor(level, zone, post, worker);
        if (stand == null) return null;
        claimed.add(post);
        return new Task(post, stand);
    }

    private @Nullable BlockPos findPost(
            ServerLevel level, ZoneControllerBlockEntity zone, BlockPos origin, @Nullable Worker worker) {
        ZoneBounds b = zone.bounds();
        if (b == null) return null;
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = b.minX(); x <= b.maxX(); x++)
            for (int z = b.minZ(); z <= b.maxZ(); z++) {
                pos.set(x, b.markerY(), z);
                double d = pos.distSqr(origin);
                // The distance test comes first, so the costlier checks are skipped for posts no
                // closer than the best so far. On a tie, the first post scanned (lower x, then z)
                // wins.
                if (d >= bestDistance
                        || claimed.contains(pos)
                        || placed.contains(pos)
                        || denied.contains(pos)
                        || zone.isProtected(pos)
                        || !isFreePost(level, pos)
                        || standing(zone, pos, null)
                        || standFor(level, zone, pos, worker) == null) continue;
                best = pos.immutable();
                bestDistance = d;
            }
        return best;
    }

    /**
     * The worker's own square first, if it is level with and next to the post and can still be stood on. Otherwise
     * a free horizontal neighbor; otherwise plain stand resolution.
     */
    private @Nullable BlockPos standFor(
            ServerLevel level, ZoneControllerBlockEntity zone, BlockPos post, @Nullable Worker worker) {
        // The worker's own square is reused only if it is on the post's layer and directly next to
        // it.
        if (worker != null
                && worker.stand.getY() == post.getY()
                && worker.stand.distManhattan(post) == 1
                && ZoneControllerBlockEntity.canStand(level, worker.stand)) return worker.stand;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = post.relative(d);
            // Other posts, placed or claimed, are never offered as stands.
            if (claimed.contains(n)
                    || placed.contains(n)
                    || !level.isLoaded(n)
                    || standing(zone, n, worker)) continue;
            if (ZoneControllerBlockEntity.canStand(level, n)) return n;
        }
        return zone.standNear(level, post, 1, worker);
    }

    @Override
    public void start(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return;
        BlockPos post = task.target();
        // An already placed post is a break task, so there is nothing to place.
        if (placed.contains(post)) return;
        if (!isFreePost(level, post) || standing(zone, post, null)) {
            worker.task = null;
            return;
        }
        // Extracts at most one item. The stack may be empty if nothing in the inventory matches.
        ItemStack ore = zone.inventory().extract(s -> crushable(worker, s), 1);
        BlockState state = ore.getItem() instanceof BlockItem bi ? bi.getBlock().defaultBlockState() : null;
        if (state == null
                || !level.isUnobstructed(state, post, CollisionContext.empty())) {
            zone.inventory().output(ore); // no ore, or the post is obstructed: return the stock
            worker.task = null;
            return;
        }
        // This check comes after extraction, so the ore must be returned on refusal.
        if (!Claims.canPlace(zone, post, state)) { // placing refused: stock back, and stop probing this post
            zone.inventory().output(ore);
            deny(level, post);
            worker.task = null;
            return;
        }
        // If setBlock reports no change, the post is not recorded as placed.
        if (!level.setBlock(post, state, Block.UPDATE_ALL)) { // placement failed: return the ore
            zone.inventory().output(ore);
            worker.task = null;
            return;
        }
        placed.add(post);
        zone.setChanged();
        SoundType sound = state.getSoundType(level, post, null);
        level.playSound(
                null,
                post,
                sound.getPlaceSound(),
                SoundSource.BLOCKS,
                (sound.getVolume() + 1f) / 2f,
                sound.getPitch() * 0.8f);
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        ServerLevel level = (ServerLevel) zone.getLevel();
        return GolemTools.ticksFor(level, worker, task.target(), level.getBlockState(task.target()));
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        ServerLevel level = (ServerLevel) zone.getLevel();
        BlockPos pos = task.target();
        // A break task stays valid while the post holds ore, and a place task stays valid while
        // the post is still free.
        return placed.contains(pos) ? isOre(level.getBlockState(pos)) : isFreePost(level, pos);
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        BlockPos pos = task.target();
        claimed.remove(pos);
        // Releases the claim before any early return, so the post can be handed out again.
        if (!(zone.getLevel() instanceof ServerLevel level) || !placed.contains(pos)) return;
        BlockState state = level.getBlockState(pos);
        if (!isOre(state)) { // the block changed while we swung: forget the post
            placed.remove(pos);
            return;
        }
        // The post stays placed and unclaimed, so a worker with a better tool can take it.
        if (!GolemTools.canHarvest(worker.tool, state)) return;
        FakePlayer fake = zone.fakePlayer();
        fake.setItemInHand(InteractionHand.MAIN_HAND, worker.tool);
        try {
            if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, fake))
                    .isCanceled()) {
                // The whole denied set waits until retryAt, which every deny pushes to the latest
                // refusal plus RETRY_TICKS.
                deny(level, pos); // break refused: stop probing this post and placing new ore
                breakRefused = true;
                return;
            }
            // Only a successful break lifts the refusal. An empty placed set lifts it in nextTask.
            breakRefused = false;
            // The drops, XP and hardness are read before the block is replaced with air, because
            // they need the original state and block entity.
            BlockEntity be = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
            ItemStack rollTool = withoutSilkTouch(worker.tool); // silk touch would only return the ore block
            List<ItemStack> drops = Block.getDrops(state, level, pos, be, fake, rollTool);
            int xp = GolemTools.blockXp(level, pos, state, be, fake, rollTool);
            float hardness = state.getDestroySpeed(level, pos);
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            placed.remove(pos);
            if (xp > 0) zone.xp().add(xp);

            Item oreItem = state.getBlock().asItem();
            // An ore that drops itself can't be multiplied, so it is no longer placed
            if (drops.stream().anyMatch(s -> s.is(oreItem))) uncrushable.add(oreItem);
            double m = SAConfig.CRUSHER_MULTIPLIER.getAsDouble();
            for (ItemStack drop : drops) {
                // The ore item's own drop is passed through at its original count. Only other
                // drops are multiplied.
                if (drop.is(oreItem)) zone.inventory().output(drop);
                else multiply(drop, m, level, zone.inventory()::output);
            }
            // Blocks with zero hardness do not wear the tool. The tool is damaged only after the
            // drops were rolled with it.
            if (worker.tool.isDamageableItem() && hardness != 0) {
                worker.tool.hurtAndBreak(1, level, null, i -> {});
            }
        } finally {
            // Clears the shared fake player's hand on every path, including the refused-break
            // return and any exception.
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /** The tool without Silk Touch (copied only if present), used by {@link #complete} for both
     * {@code getDrops} and {@link GolemTools#blockXp}. */
    static ItemStack withoutSilkTouch(ItemStack tool) {
        // Returns the same instance when there is no Silk Touch. Otherwise the copy loses it, so
        // the worker's own tool keeps its enchantment.
        if (tool.getEnchantments().keySet().stream().noneMatch(e -> e.is(Enchantments.SILK_TOUCH))) return tool;
        ItemStack copy = tool.copy();
        EnchantmentHelper.updateEnchantments(
                copy, m -> m.removeIf(e -> e.is(Enchantments.SILK_TOUCH)));
        return copy;
    }

    /** {@code drop} at {@code m}x its count (floor + one Bernoulli trial for the remainder), split to stack sizes. */
    static void multiply(ItemStack drop, double m, ServerLevel level, Consumer<ItemStack> out) {
        double exact = drop.getCount() * m;
        int total = (int) Math.floor(exact);
        // Rounds randomly so the expected output equals count × m. For example, 3 drops at m = 1.5
        // give exact 4.5, so 4 items, plus a 50% chance of a fifth.
        if (level.random.nextDouble() < exact - total) total++;
        int max = drop.getMaxStackSize();
        // A total of 0 outputs nothing. Larger totals are split into stacks no larger than the
        // item's max stack size, e.g. 70 of a 64-stack item go out as 64 and 6.
        while (total > 0) {
            int n = Math.min(total, max);
            out.accept(drop.copyWithCount(n));
            total -= n;
        }
    }

    @Override
    public void release(Task task) {
        claimed.remove(task.target());
    }

    @Override
    public void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
        if (!(zone.getLevel() instanceof ServerLevel level)) return;
        if (!uncrushable.isEmpty()) {
            lines.accept(Component.translatable(
                            "message.simple_automation.crusher.uncrushable",
                            ComponentUtils.formatList(uncrushable, i -> i.getDefaultInstance().getHoverName()))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (breakRefused || !denied.isEmpty()) {
            lines.accept(Component.translatable("message.simple_automation.crusher.denied")
                    .withStyle(ChatFormatting.YELLOW));
        }
        // No worker is given here, so the tool's harvest level is not checked.
        boolean hasOre =
                !zone.inventory()
                        .find(s -> isOreItem(s)
                                && s.getItem() instanceof BlockItem
                                && !uncrushable.contains(s.getItem()))
                        .isEmpty();
        // Reported only when ore is waiting, nothing is placed or claimed, and no post can be
        // found from the controller's position.
        if (hasOre
                && placed.isEmpty()
                && claimed.isEmpty()
                && findPost(level, zone, zone.getBlockPos(), null) == null) {
            lines.accept(Component.translatable("message.simple_automation.crusher.no_post")
                    .withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Rest near the controller, but inside the zone's columns never on the post layer or the layer above it.
     */
    @Override
    public @Nullable BlockPos restStand(ZoneControllerBlockEntity zone, Worker worker) {
        ZoneBounds b = zone.bounds();
        if (b == null || !(zone.getLevel() instanceof ServerLevel level)) return null;
        return zone.standNear(
                level,
                zone.getBlockPos(),
                4,
                worker,
                p -> !b.containsColumn(p.getX(), p.getZ()) || p.getY() != b.markerY() && p.getY() != b.markerY() + 1);
    }

    @Override
    public void save(ValueOutput out) {
        // Only placed and uncrushable are saved. Claims and denials are rebuilt at runtime.
        out.store("placed", BlockPos.CODEC.listOf(), List.copyOf(placed));
        out.store("uncrushable", BuiltInRegistries.ITEM.byNameCodec().listOf(), List.copyOf(uncrushable));
    }

    @Override
    public void load(ValueInput in) {
        // Clears everything first, so loading twice does not merge old and new state.
        placed.clear();
        claimed.clear();
        uncrushable.clear();
        clearDenied();
        // Missing keys load as empty sets.
        placed.addAll(in.read("placed", BlockPos.CODEC.listOf()).orElse(List.of()));
        uncrushable.addAll(
                in.read("uncrushable", BuiltInRegistries.ITEM.byNameCodec().listOf())
                        .orElse(List.of()));
    }
}
