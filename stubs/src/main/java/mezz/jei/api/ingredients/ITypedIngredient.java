// Stand-in of JEI's ITypedIngredient for running the mod here (see README: stubs/).
package mezz.jei.api.ingredients;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/** Stand-in: the ingredient type is the ingredient's class (JEI keeps an IIngredientType). */
@FunctionalInterface
public interface ITypedIngredient<T> {
    T getIngredient();

    default Optional<ItemStack> getItemStack() {
        return getIngredient() instanceof ItemStack stack ? Optional.of(stack) : Optional.empty();
    }
}
