// Stand-in of JEI's IRecipeRegistration for running the mod here (see README: stubs/).
package mezz.jei.api.registration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface IRecipeRegistration {
    void addItemStackInfo(ItemStack ingredient, Component... descriptionComponents);

    default void addIngredientInfo(ItemLike ingredient, Component... descriptionComponents) {
        addItemStackInfo(new ItemStack(ingredient), descriptionComponents);
    }
}
