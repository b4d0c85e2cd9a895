// Stand-in of the game's EnchantmentHelper for running the mod here (see README: stubs/).
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    public static DataComponentType<ItemEnchantments> getComponentType(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> change) {
        DataComponentType<ItemEnchantments> type = getComponentType(stack);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(stack.getOrDefault(type, ItemEnchantments.EMPTY));
        change.accept(m);
        ItemEnchantments result = m.toImmutable();
        stack.set(type, result);
        return result;
    }

    /** Sum of one effect over the stack's enchantments, starting from {@code base}. */
    private static float apply(ItemStack stack, Enchantment.Effect effect, float base) {
        float v = base;
        for (Map.Entry<Holder<Enchantment>, Integer> e : stack.getEnchantments().entrySet())
            v = e.getKey().value().effect(effect, e.getValue(), v);
        return v;
    }

    /**
     * The level, target and source go unused here. The game passes them to each effect's
     * conditions.
     */
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) {
        return apply(weapon, Enchantment.Effect.DAMAGE, damage);
    }

    public static float modifyKnockback(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float knockback) {
        return apply(weapon, Enchantment.Effect.KNOCKBACK, knockback);
    }

    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, ItemStack weapon) {
        // No declared enchantment has a post-attack effect.
    }

    public static int processBlockExperience(ServerLevel level, ItemStack tool, int xp) {
        // No declared enchantment changes block experience.
        return xp;
    }

    public static int getFishingLuckBonus(ServerLevel level, ItemStack rod, Entity fisher) {
        return (int) apply(rod, Enchantment.Effect.FISHING_LUCK_BONUS, 0.0F);
    }

    public static float getFishingTimeReduction(ServerLevel level, ItemStack rod, Entity fisher) {
        return apply(rod, Enchantment.Effect.FISHING_TIME_REDUCTION, 0.0F);
    }

    /** Unbreaking: each point of damage is skipped with chance level/(level+1). */
    public static int processDurabilityChange(ServerLevel level, ItemStack stack, int damage) {
        float chance = apply(stack, Enchantment.Effect.ITEM_DAMAGE_CHANCE, 0.0F);
        if (chance <= 0) return damage;
        int out = 0;
        for (int i = 0; i < damage; i++) if (level.getRandom().nextInt((int) chance + 1) == 0) out++;
        return out;
    }

    public static int getEnchantmentCost(RandomSource random, int slot, int bookcases, ItemStack stack) {
        if (stack.getEnchantmentValue() <= 0) return 0;
        if (bookcases > 15) bookcases = 15;
        int j = random.nextInt(8) + 1 + (bookcases >> 1) + random.nextInt(bookcases + 1);
        if (slot == 0) return Math.max(j / 3, 1);
        return slot == 1 ? j * 2 / 3 + 1 : Math.max(j, bookcases * 2);
    }

    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int level,
                                                              Stream<Holder<Enchantment>> possible) {
        List<EnchantmentInstance> out = new ArrayList<>();
        int value = stack.getEnchantmentValue();
        if (value <= 0) return out;
        level += 1 + random.nextInt(value / 4 + 1) + random.nextInt(value / 4 + 1);
        float f = (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F;
        level = Math.max(1, Math.round(level + level * f));
        List<EnchantmentInstance> available = getAvailableEnchantmentResults(level, stack, possible);
        if (!available.isEmpty()) {
            pick(random, available, out);
            while (random.nextInt(50) <= level) {
                if (!out.isEmpty()) filterCompatibleEnchantments(available, out.getLast());
                if (available.isEmpty()) break;
                pick(random, available, out);
                level /= 2;
            }
        }
        return out;
    }

    private static void pick(RandomSource random, List<EnchantmentInstance> from, List<EnchantmentInstance> into) {
        int total = 0;
        for (EnchantmentInstance e : from) total += e.weight();
        if (total <= 0) return;
        int r = random.nextInt(total);
        for (EnchantmentInstance e : from) {
            r -= e.weight();
            if (r < 0) {
                into.add(e);
                return;
            }
        }
    }

    public static void filterCompatibleEnchantments(List<EnchantmentInstance> list, EnchantmentInstance chosen) {
        list.removeIf(e -> !Enchantment.areCompatible(chosen.enchantment(), e.enchantment()));
    }

    public static List<EnchantmentInstance> getAvailableEnchantmentResults(int level, ItemStack stack, Stream<Holder<Enchantment>> possible) {
        List<EnchantmentInstance> out = new ArrayList<>();
        boolean book = stack.is(Items.BOOK);
        for (Iterator<Holder<Enchantment>> it = possible.iterator(); it.hasNext(); ) {
            Holder<Enchantment> h = it.next();
            Enchantment e = h.value();
            if (!book && !stack.isPrimaryItemFor(h)) continue;
            for (int l = e.getMaxLevel(); l >= e.getMinLevel(); l--) {
                if (level >= e.getMinCost(l) && level <= e.getMaxCost(l)) {
                    out.add(new EnchantmentInstance(h, l));
                    break;
                }
            }
        }
        return out;
    }
}
