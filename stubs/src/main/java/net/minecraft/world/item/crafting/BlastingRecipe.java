// Stand-in of the game's BlastingRecipe for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(input, result, experience, cookingTime);
    }

    @Override
    public RecipeType<BlastingRecipe> getType() { return RecipeType.BLASTING; }
}
