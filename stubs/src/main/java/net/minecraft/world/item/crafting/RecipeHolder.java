// Stand-in of the game's RecipeHolder for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
    @Override public boolean equals(Object o) { return o instanceof RecipeHolder<?> h && id.equals(h.id); }

    @Override public int hashCode() { return id.hashCode(); }

    @Override public String toString() { return id.toString(); }
}
