// Stand-in of JEI's IModPlugin for running the mod here (see README: stubs/).
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    default void registerRecipes(IRecipeRegistration registration) {}

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {}
}
