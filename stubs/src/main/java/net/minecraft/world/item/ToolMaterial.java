// Stand-in of the game's ToolMaterial for running the mod here (see README: stubs/).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
                           int enchantmentValue) {
    static final TagKey<Block> MINEABLE_PICKAXE = tag("mineable/pickaxe");
    static final TagKey<Block> MINEABLE_AXE = tag("mineable/axe");
    static final TagKey<Block> MINEABLE_SHOVEL = tag("mineable/shovel");
    static final TagKey<Block> MINEABLE_HOE = tag("mineable/hoe");

    public static final ToolMaterial WOOD = new ToolMaterial(tag("incorrect_for_wooden_tool"), 59, 2.0F, 0.0F, 15);
    public static final ToolMaterial STONE = new ToolMaterial(tag("incorrect_for_stone_tool"), 131, 4.0F, 1.0F, 5);
    public static final ToolMaterial COPPER = new ToolMaterial(tag("incorrect_for_copper_tool"), 190, 5.0F, 1.0F, 13);
    public static final ToolMaterial IRON = new ToolMaterial(tag("incorrect_for_iron_tool"), 250, 6.0F, 2.0F, 14);
    public static final ToolMaterial DIAMOND = new ToolMaterial(tag("incorrect_for_diamond_tool"), 1561, 8.0F, 3.0F, 10);
    public static final ToolMaterial GOLD = new ToolMaterial(tag("incorrect_for_gold_tool"), 32, 12.0F, 0.0F, 22);
    public static final ToolMaterial NETHERITE = new ToolMaterial(tag("incorrect_for_netherite_tool"), 2031, 9.0F, 4.0F, 15);

    private static TagKey<Block> tag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
    }

    /**
     * Sets durability and enchantability only; the game's version also makes the item repairable
     * with the material's repair items, which this record does not hold.
     */
    Item.Properties applyCommonProperties(Item.Properties p) {
        return p.durability(durability).enchantable(enchantmentValue);
    }
}
