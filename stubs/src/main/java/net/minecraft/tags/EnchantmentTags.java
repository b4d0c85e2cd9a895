// Stand-in of the game's EnchantmentTags for running the mod here (see README: stubs/).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    public static final TagKey<Enchantment> IN_ENCHANTING_TABLE = create("in_enchanting_table");

    private EnchantmentTags() {}

    private static TagKey<Enchantment> create(String name) { return TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name)); }
}
