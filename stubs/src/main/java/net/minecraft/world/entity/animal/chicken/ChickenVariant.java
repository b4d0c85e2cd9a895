// Stand-in of the game's ChickenVariant for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.level.ItemLike;

/** Stand-in: the variant names the egg its chicken lays (the game does this in the chicken_lay loot table). */
public record ChickenVariant(String assetId, ItemLike laidEgg) {
}
