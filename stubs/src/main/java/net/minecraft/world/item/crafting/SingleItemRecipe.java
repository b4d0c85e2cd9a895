// Stand-in of the game's SingleItemRecipe for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class SingleItemRecipe implements Recipe<SingleRecipeInput> {
    private final Ingredient input;
    private final ItemStack result;

    protected SingleItemRecipe(Ingredient input, ItemStack result) {
        this.input = input;
        this.result = result;
    }

    @Override
    public boolean matches(SingleRecipeInput in, Level level) { return input.test(in.item()); }

    @Override
    public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) { return result.copy(); }

    public Ingredient input() { return input; }

    public ItemStack result() { return result; }

    @Override
    public abstract RecipeType<? extends SingleItemRecipe> getType();
}
