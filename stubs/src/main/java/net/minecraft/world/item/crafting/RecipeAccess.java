// Stand-in of the game's RecipeAccess for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

/**
 * Empty here; the game's RecipeAccess declares property-set and stonecutter lookups.
 */
public interface RecipeAccess {}
