// Stand-in of the game's StonecutterRecipe for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class StonecutterRecipe extends SingleItemRecipe {
    public StonecutterRecipe(Ingredient input, ItemStack result) { super(input, result); }

    @Override
    public RecipeType<StonecutterRecipe> getType() { return RecipeType.STONECUTTING; }
}
