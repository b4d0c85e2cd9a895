// Stand-in of the game's RecipeSerializer for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

// Stand-in: recipes are not read from data here, so serializers only name a recipe kind.
public interface RecipeSerializer<T extends Recipe<?>> {
    /**
     * Only codec() is declared here, while the game's RecipeSerializer also declares
     * streamCodec().
     */
    MapCodec<T> codec();
}
