// Stand-in of the game's AbstractCookingRecipe for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractCookingRecipe extends SingleItemRecipe {
    private final float experience;
    private final int cookingTime;

    /**
     * The game's constructor also takes a group and a cookbook category.
     */
    protected AbstractCookingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(input, result);
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public float experience() { return experience; }

    public int cookingTime() { return cookingTime; }

    @Override
    public abstract RecipeType<? extends AbstractCookingRecipe> getType();
}
