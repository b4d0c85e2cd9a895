// Stand-in of the game's PotionBrewing for running the mod here (see README: stubs/).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// Stand-in: the vanilla mixes of the declared potions and items (potion bottles only, no splash/lingering).
public class PotionBrewing {
    private final List<Item> containers;
    private final List<Mix> potionMixes;

    PotionBrewing(List<Item> containers, List<Mix> potionMixes) {
        this.containers = containers;
        this.potionMixes = potionMixes;
    }

    /**
     * The enabled flag set is never read here, unlike the game, which skips mixes whose potions or
     * items are not enabled.
     */
    public static PotionBrewing bootstrap(FeatureFlagSet enabled) {
        Builder b = new Builder();
        b.addContainer(Items.POTION);
        b.addMix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
        b.addMix(Potions.WATER, Items.SUGAR, Potions.MUNDANE);
        b.addMix(Potions.WATER, Items.BLAZE_POWDER, Potions.MUNDANE);
        b.addMix(Potions.AWKWARD, Items.BLAZE_POWDER, Potions.STRENGTH);
        return b.build();
    }

    public boolean isIngredient(ItemStack stack) { return isPotionIngredient(stack); }

    public boolean isPotionIngredient(ItemStack stack) {
        for (Mix m : potionMixes) if (stack.is(m.ingredient)) return true;
        return false;
    }

    public boolean isContainer(ItemStack stack) {
        for (Item c : containers) if (stack.is(c)) return true;
        return false;
    }

    /**
     * Only a potion mix counts here, since this stub holds no container mixes; in the game a
     * container mix also makes this true.
     */
    public boolean hasMix(ItemStack base, ItemStack ingredient) {
        return isContainer(base) && hasPotionMix(base, ingredient);
    }

    public boolean hasPotionMix(ItemStack base, ItemStack ingredient) {
        Optional<Holder<Potion>> p = base.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        if (p.isEmpty()) return false;
        for (Mix m : potionMixes) if (m.from.value() == p.get().value() && ingredient.is(m.ingredient)) return true;
        return false;
    }

    public ItemStack mix(ItemStack ingredient, ItemStack base) {
        if (base.isEmpty()) return base;
        Optional<Holder<Potion>> p = base.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        if (p.isEmpty()) return base;
        for (Mix m : potionMixes)
            if (m.from.value() == p.get().value() && ingredient.is(m.ingredient))
                return PotionContents.createItemStack(base.getItem(), m.to);
        return base;
    }

    record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {}

    public static class Builder {
        private final List<Item> containers = new ArrayList<>();
        private final List<Mix> potionMixes = new ArrayList<>();

        public void addContainer(Item item) { containers.add(item); }

        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) { potionMixes.add(new Mix(from, ingredient, to)); }

        public PotionBrewing build() { return new PotionBrewing(List.copyOf(containers), List.copyOf(potionMixes)); }
    }
}
