// Stand-in of the game's SmithingTransformRecipe for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class SmithingTransformRecipe implements SmithingRecipe {
    private final Optional<Ingredient> template;
    private final Ingredient base;
    private final Optional<Ingredient> addition;
    private final ItemStack result;

    public SmithingTransformRecipe(Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition, ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    /** The base turned into the result item, keeping the base's components (such as enchantments). */
    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        ItemStack out = input.base().transmuteCopy(result.getItem(), result.getCount());
        out.applyComponents(result.getComponentsPatch());
        return out;
    }

    @Override public Optional<Ingredient> templateIngredient() { return template; }

    @Override public Ingredient baseIngredient() { return base; }

    @Override public Optional<Ingredient> additionIngredient() { return addition; }
}
