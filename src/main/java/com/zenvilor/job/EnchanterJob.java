package com.zenvilor.job;

import com.zenvilor.SAConfig;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.XpBank;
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
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.EventHooks;

import org.jspecify.annotations.Nullable;

/**
 * The enchanter. It works the enchanting tables inside the zone.
 *
 * <h3>What it takes</h3>
 * An enchantable item or a book, three lapis lazuli, and XP. The cost comes from
 * {@link EnchantmentHelper#getEnchantmentCost} for the table's bookshelf power and
 * its third option, and the enchantments are rolled with
 * {@link EnchantmentHelper#selectEnchantment} from the in-table enchantments.
 *
 * <h3>Paying XP</h3>
 * The price is paid in XP points, first from the zone's XP bank and then from
 * XP crystals, each worth 10 points; the change of a broken crystal goes back
 * into the bank.
 */
public final class EnchanterJob implements Job {
    /** Re-scan the zone for tables this often. */
    private static final int RESCAN_TICKS = 100;
    /** Tables are searched this far below and above the marker. */
    private static final int BELOW = 2;
    private static final int ABOVE = 3;
    /** Base work time at speed 1.0; multiplied by config, divided by the worker's speed. */
    private static final int WORK_TICKS = 60;
    /** Lapis used per enchant, and the number of levels charged. */
    private static final int LAPIS_COST = 3;
    /** Index of the last table option rolled; its cost is the one used. */
    private static final int OPTION = 2;

    public static final Predicate<ItemStack> INPUT = s -> !s.isEmpty() && (s.is(Items.BOOK) || s.isEnchantable());
    private static final Predicate<ItemStack> LAPIS = s -> s.is(Tags.Items.GEMS_LAPIS);
    private static final Predicate<ItemStack> CRYSTAL = s -> s.is(ModItems.XP_CRYSTAL.get());

    /**
     * Power is kept so that completion can tell whether the bookshelves around the table were
     * removed meanwhile.
     */
    private record Plan(int power, int cost) {
    }

    private final List<BlockPos> tables = new ArrayList<>();
    private final Set<BlockPos> claimed = new HashSet<>();
    private final Map<BlockPos, Plan> plans = new HashMap<>();
    private long nextScan;
    /** Drives the option and enchantment rolls; persisted with the job. */
    private int seed = RandomSource.create().nextInt();

    @Override
    public boolean acceptsTool(ItemStack tool) {
        return tool.is(Items.BOOK);
    }

    @Override
    public boolean showsCrack() {
        // Enchanting tables don't crack.
        return false;
    }

    @Override
    public int budgetCost(Task task) {
        // XP/lapis is the cost, not build-budget.
        return 0;
    }

    @Override
    public void reset(@Nullable ZoneControllerBlockEntity zone) {
        tables.clear();
        claimed.clear();
        plans.clear();
        nextScan = 0;
    }

    @Override
    public void tick(ZoneControllerBlockEntity zone) {
        if (!(zone.getLevel() instanceof ServerLevel level) || level.getGameTime() < nextScan) return;
        nextScan = level.getGameTime() + RESCAN_TICKS;
        // Cleared before the bounds check, so a zone without bounds ends up with no tables.
        tables.clear();
        ZoneBounds b = zone.bounds();
        if (b == null) return;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = b.minX(); x <= b.maxX(); x++)
            for (int z = b.minZ(); z <= b.maxZ(); z++)
                for (int y = b.markerY() - BELOW; y <= b.markerY() + ABOVE; y++) {
                    p.set(x, y, z);
                    // Unloaded positions are skipped so the scan never loads chunks.
                    if (level.isLoaded(p) && level.getBlockState(p).is(Blocks.ENCHANTING_TABLE))
                        tables.add(p.immutable());
                }
    }

    /** Bookshelf power around the table, as the table computes it. */
    public static int power(ServerLevel level, BlockPos table) {
        float power = 0;
        for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS) {
            if (EnchantingTableBlock.isValidBookShelf(level, table, offset)) {
                BlockPos at = table.offset(offset);
                power += level.getBlockState(at).getEnchantPowerBonus(level, at);
            }
        }
        // Bonuses may be fractional. Their sum is truncated only at the end.
        return (int) power;
    }

    /** Individual XP points it takes to climb from a level to the next. */
    public static int xpToNextLevel(int level) {
        // Levels 30 and up: level 30 needs 112 points, level 31 needs 121.
        if (level >= 30) return 112 + (level - 30) * 9;
        // Levels 15 to 29: level 15 needs 37 points.
        if (level >= 15) return 37 + (level - 15) * 5;
        // Below 15: level 0 needs 7 points, level 14 needs 35.
        return 7 + level * 2;
    }

    /** Points making up the last {@value #LAPIS_COST} levels below {@code cost}. */
    public static int xpPrice(int cost) {
        int total = 0;
        // Cost 30 sums levels 27, 28 and 29: 97 + 102 + 107 = 306. Cost 1 sums only level 0, so
        // the price is 7.
        for (int l = Math.max(0, cost - LAPIS_COST); l < cost; l++) total += xpToNextLevel(l);
        return total;
    }

    private int optionCost(ServerLevel level, BlockPos table, int power, ItemStack sample) {
        // A fresh generator from the same seed gives the same roll at planning and at completion,
        // as long as power and item match. All three options are rolled in order because each roll
        // uses up random state, so the third cost depends on the first two.
        RandomSource random = RandomSource.create(seed);
        int cost = 0;
        for (int option = 0; option <= OPTION; option++) {
            cost = EnchantmentHelper.getEnchantmentCost(random, option, power, sample);
            // An option cheaper than its own index plus one is treated as unavailable.
            if (cost < option + 1) cost = 0;
            // Event listeners may change or zero the cost of each option.
            cost = EventHooks.onEnchantmentLevelSet(level, table, option, power, sample, cost);
        }
        return cost;
    }

    /** XP available from the bank and the crystals, in vanilla points — the unit of the cost. */
    private static double availableXp(ZoneControllerBlockEntity zone) {
        return zone.xp().stored() + (double) XpBank.XP_PER_CRYSTAL * zone.inventory().count(CRYSTAL);
    }

    /**
     * Whether this table can be worked now: enough lapis, an input, and enough
     * XP for the option's cost.
     */
    private @Nullable Plan plan(ZoneControllerBlockEntity zone, ServerLevel level, BlockPos table) {
        if (zone.inventory().count(LAPIS) < LAPIS_COST) return null;
        ItemStack sample = zone.inventory().find(INPUT);
        if (sample.isEmpty()) return null;
        int power = power(level, table);
        int cost = optionCost(level, table, power, sample);
        // Nothing to roll, or not enough XP to pay for it.
        if (cost <= 0 || availableXp(zone) + 1e-6 < xpPrice(cost)) return null;
        return new Plan(power, cost);
    }

    @Override
    public @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker) {
        if (!(zone.getLevel() instanceof ServerLevel level) || tables.isEmpty()) return null;
        List<BlockPos> sorted = new ArrayList<>(tables);
        // Nearest table first, measured from the worker's stand position.
        sorted.sort(Comparator.comparingDouble(t -> t.distSqr(worker.stand)));
        for (BlockPos table : sorted) {
            // A claimed table is skipped so two workers never plan the same table.
            if (claimed.contains(table) || !level.getBlockState(table).is(Blocks.ENCHANTING_TABLE)) continue;
            Plan plan = plan(zone, level, table);
            if (plan == null) continue;
            BlockPos stand = zone.standNear(level, table, 2, worker);
            if (stand == null) continue;
            claimed.add(table);
            plans.put(table, plan);
            return new Task(table, stand);
        }
        return null;
    }

    @Override
    public int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // At speed 0.5 and multiplier 1.0 this is 120 ticks. The 0.05 floor avoids a division by
        // zero and caps the time at 1200 ticks times the multiplier.
        double ticks = WORK_TICKS * SAConfig.WORK_TIME_MULTIPLIER.getAsDouble()
                / Math.max(worker.speedFactor(), 0.05);
        return Math.max(SAConfig.MIN_TICKS_PER_BLOCK.getAsInt(), (int) Math.ceil(ticks));
    }

    @Override
    public boolean isStillValid(ZoneControllerBlockEntity zone, Task task) {
        Level level = zone.getLevel();
        return level != null && level.isLoaded(task.target()) && level.getBlockState(task.target()).is(Blocks.ENCHANTING_TABLE);
    }

    @Override
    public void workTick(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        // Particles every 10 game ticks, not every tick.
        if (zone.getLevel() instanceof ServerLevel level && level.getGameTime() % 10 == 0) {
            BlockPos t = task.target();
            level.sendParticles(ParticleTypes.ENCHANT, t.getX() + 0.5, t.getY() + 1.6, t.getZ() + 0.5, 6, 0.4, 0.2, 0.4, 0.5);
        }
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, Worker worker, Task task) {
        BlockPos table = task.target();
        Plan plan = plans.remove(table);
        claimed.remove(table);
        if (plan == null || !(zone.getLevel() instanceof ServerLevel level)
                || !level.getBlockState(table).is(Blocks.ENCHANTING_TABLE)) return;
        // The table lost power since the task was planned: nothing is done or paid.
        if (power(level, table) < plan.power()) return;
        if (zone.inventory().count(LAPIS) < LAPIS_COST) return;

        List<ItemStack> taken = new ArrayList<>();
        ItemStack input = take(zone, INPUT, 1, taken);
        if (input.isEmpty()) return;
        // The cost is recomputed with the item actually taken and the current power. That item may
        // differ from the sample used for planning, and the power may have risen.
        int cost = optionCost(level, table, power(level, table), input);
        int xp = xpPrice(cost);
        // The 1e-6 slack lets a bank held as a double match a price it equals up to rounding.
        List<EnchantmentInstance> chosen = cost > 0 && availableXp(zone) + 1e-6 >= xp ? choose(level, input, cost) : List.of();
        // The item is in the taken list too, but only this early return refunds it. Nothing else
        // has been taken yet.
        if (chosen.isEmpty()) {
            // Nothing rolled or not enough XP: hand the item back rather than lose it.
            zone.inventory().output(input);
            return;
        }
        // Lapis is taken only once an enchantment is sure, so a failed roll never consumes it.
        ItemStack lapis = take(zone, LAPIS, LAPIS_COST, taken);

        // Pay from the bank first; break only as many crystals (10 points each) as the
        // rest needs, and put the change back into the bank.
        double fromBank = Math.min(zone.xp().stored(), xp);
        double rest = xp - fromBank;
        // Subtracting 1e-9 keeps a rest that is a whole multiple of 10, give or take
        // floating-point error, from breaking one more crystal. With a price of 306 and 280 in the
        // bank, the rest is 26, so 3 crystals are broken and 4 points go back.
        int crystals = (int) Math.ceil(rest / XpBank.XP_PER_CRYSTAL - 1e-9);
        ItemStack paid = crystals > 0 ? take(zone, CRYSTAL, crystals, taken) : ItemStack.EMPTY;

        // The taken list includes the input, so a refund returns the item as well as any lapis and
        // crystals.
        if (lapis.getCount() < LAPIS_COST || paid.getCount() < crystals) {
            // Could not cover the bill: put everything back untouched.
            for (ItemStack s : taken) zone.inventory().output(s);
            return;
        }
        // XP moves only after every item is secured, so a refund never has to restore the bank.
        zone.xp().take(fromBank);
        zone.xp().add(crystals * (double) XpBank.XP_PER_CRYSTAL - rest);

        // A new seed only after a paid enchant, so the next roll differs while failed attempts
        // keep offering the same one.
        seed = level.getRandom().nextInt();
        ItemStack result = input.getItem().applyEnchantments(input, chosen);
        // Fire the enchant event with the zone's fake player as the enchanter.
        CommonHooks.onPlayerEnchantItem(zone.fakePlayer(), result, chosen);
        zone.inventory().output(result);
        level.playSound(null, table, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1f,
                level.getRandom().nextFloat() * 0.1f + 0.9f);
    }

    /**
     * Rolls the enchantments for the given cost from the in-table enchantments.
     * A book drops one of them at random when more than one is rolled.
     */
    private List<EnchantmentInstance> choose(ServerLevel level, ItemStack stack, int cost) {
        // Offset from the cost seed so the enchantment roll does not reuse the cost roll's stream.
        // It is still the same for a given seed.
        RandomSource random = RandomSource.create(seed + OPTION);
        Optional<HolderSet.Named<Enchantment>> possible =
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(EnchantmentTags.IN_ENCHANTING_TABLE);
        if (possible.isEmpty()) return List.of();
        List<EnchantmentInstance> list = EnchantmentHelper.selectEnchantment(random, stack, cost, possible.get().stream());
        if (stack.is(Items.BOOK) && list.size() > 1) list.remove(random.nextInt(list.size()));
        return list;
    }

    /** Extract up to {@code count}, recording each piece so a failed bill can be refunded in full. */
    private static ItemStack take(ZoneControllerBlockEntity zone, Predicate<ItemStack> filter, int count, List<ItemStack> taken) {
        ItemStack total = ItemStack.EMPTY;
        while (total.getCount() < count) {
            ItemStack got = zone.inventory().extract(filter, count - total.getCount());
            if (got.isEmpty()) break;
            taken.add(got.copy());
            if (total.isEmpty()) total = got;
            else total.grow(got.getCount());
        }
        return total;
    }

    @Override
    public void release(Task task) {
        // Both the claim and the plan must go, or the table stays blocked for every worker.
        claimed.remove(task.target());
        plans.remove(task.target());
    }

    @Override
    public @Nullable Component progress(ZoneControllerBlockEntity zone) {
        if (!(zone.getLevel() instanceof ServerLevel level) || tables.isEmpty()) return null;
        int best = 0;
        for (BlockPos t : tables)
            if (level.getBlockState(t).is(Blocks.ENCHANTING_TABLE)) best = Math.max(best, Math.min(power(level, t), 15));
        return Component.translatable("message.simple_automation.enchanter.tables", tables.size(), best);
    }

    @Override
    public void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
        if (tables.isEmpty()) {
            lines.accept(Component.translatable("message.simple_automation.enchanter.no_table").withStyle(ChatFormatting.YELLOW));
            return;
        }
        if (zone.inventory().count(LAPIS) < LAPIS_COST)
            lines.accept(Component.translatable("message.simple_automation.enchanter.no_lapis").withStyle(ChatFormatting.GRAY));
        lines.accept(Component.translatable("message.simple_automation.enchanter.tip").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void save(ValueOutput out) {
        out.putInt("seed", seed);
    }

    @Override
    public void load(ValueInput in) {
        // Clears the scanned tables and claims, which are rebuilt by the next tick. The seed keeps
        // its current value when the saved data has none.
        reset(null);
        seed = in.getIntOr("seed", seed);
    }
}
