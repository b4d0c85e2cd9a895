// Stand-in of the game's SmeltingRecipe for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(input, result, experience, cookingTime);
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() { return RecipeType.SMELTING; }
}
