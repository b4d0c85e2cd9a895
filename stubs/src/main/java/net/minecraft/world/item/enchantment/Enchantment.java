// Stand-in of the game's Enchantment for running the mod here (see README: stubs/).
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in: the game's data-driven definition, reduced to the numbers the game's enchantment files give
// (weight, levels, costs, item tags), an exclusive group name, and level-based values for the few effects
// the mod runs through EnchantmentHelper.
public final class Enchantment {
    public enum Effect { DAMAGE, KNOCKBACK, FISHING_TIME_REDUCTION, FISHING_LUCK_BONUS, ITEM_DAMAGE_CHANCE }

    public record Cost(int base, int perLevelAboveFirst) {
        public int calculate(int level) { return base + perLevelAboveFirst * (level - 1); }
    }

    /** A value of base at level 1 growing by perLevel for each level above. */
    public record LevelBasedValue(float base, float perLevel) {
        public float calculate(int level) { return base + perLevel * (level - 1); }
    }

    private final Component description;
    private final TagKey<Item> supportedItems;
    private final TagKey<Item> primaryItems;
    private final int weight;
    private final int maxLevel;
    private final Cost minCost;
    private final Cost maxCost;
    private final String exclusiveGroup;
    private final Map<Effect, LevelBasedValue> effects;

    public Enchantment(Component description, TagKey<Item> supportedItems, TagKey<Item> primaryItems, int weight, int maxLevel,
                       Cost minCost, Cost maxCost, String exclusiveGroup, Map<Effect, LevelBasedValue> effects) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.primaryItems = primaryItems != null ? primaryItems : supportedItems;
        this.weight = weight;
        this.maxLevel = maxLevel;
        this.minCost = minCost;
        this.maxCost = maxCost;
        this.exclusiveGroup = exclusiveGroup;
        this.effects = effects;
    }

    public Component description() { return description; }

    public int getWeight() { return weight; }

    public int getMaxLevel() { return maxLevel; }

    public int getMinLevel() { return 1; }

    public int getMinCost(int level) { return minCost.calculate(level); }

    public int getMaxCost(int level) { return maxCost.calculate(level); }

    public boolean isSupportedItem(ItemStack stack) { return stack.is(supportedItems); }

    public boolean isPrimaryItem(ItemStack stack) { return isSupportedItem(stack) && stack.is(primaryItems); }

    public boolean canEnchant(ItemStack stack) { return isSupportedItem(stack); }

    public float effect(Effect effect, int level, float base) {
        LevelBasedValue v = effects.get(effect);
        return v == null ? base : base + v.calculate(level);
    }

    /**
     * The game checks each enchantment's exclusive set in both directions. Here, two different
     * enchantments clash only when both name the same non-null group, and an enchantment is never
     * compatible with itself.
     */
    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        if (a.value() == b.value()) return false;
        String ga = a.value().exclusiveGroup, gb = b.value().exclusiveGroup;
        return ga == null || !ga.equals(gb);
    }

    /**
     * No style is added here, while the game colours the name red for curses and gray otherwise.
     */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        Component name = enchantment.value().description;
        if (level == 1 && enchantment.value().maxLevel == 1) return name;
        return Component.empty().append(name).append(Component.literal(" ")).append(Component.translatable("enchantment.level." + level));
    }
}
