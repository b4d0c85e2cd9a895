// Stand-in of the game's EnchantmentInstance for running the mod here (see README: stubs/).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;

public record EnchantmentInstance(Holder<Enchantment> enchantment, int level) {
    public int weight() { return enchantment.value().getWeight(); }
}
