// Stand-in of the game's FuelValues for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.entity;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.HolderLookup;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Furnace fuel burn times in ticks (game facts; only the fuels the stand-in knows). */
public class FuelValues {
    private final Map<Item, Integer> values;

    public FuelValues(Map<Item, Integer> values) { this.values = values; }

    public static FuelValues vanillaBurnTimes(HolderLookup.Provider registries, FeatureFlagSet features) { return vanillaBurnTimes(); }
    public static FuelValues vanillaBurnTimes() {
        Map<Item, Integer> m = new IdentityHashMap<>();
        m.put(Items.LAVA_BUCKET, 20000);
        m.put(Items.COAL, 1600);
        m.put(Items.CHARCOAL, 1600);
        m.put(Items.BLAZE_ROD, 2400);
        m.put(Items.STICK, 100);
        return new FuelValues(m);
    }

    public boolean isFuel(ItemStack stack) { return burnDuration(stack) > 0; }
    public Set<Item> fuelItems() { return values.keySet(); }
    public int burnDuration(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        Integer v = values.get(stack.getItem());
        if (v != null) return v;
        if (stack.is(ItemTags.LOGS) || stack.is(ItemTags.PLANKS)) return 300;
        if (stack.is(ItemTags.SAPLINGS)) return 100;
        // Any other item, such as wool or a block of coal, gives 0 here, although the game burns
        // it.
        return 0;
    }
}
