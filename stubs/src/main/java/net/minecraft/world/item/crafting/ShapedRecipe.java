// Stand-in of the game's ShapedRecipe for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /** Builds the recipe from pattern rows and a key, as the game's recipe files do. */
    public static ShapedRecipe of(List<String> rows, Map<Character, Ingredient> key, ItemStack result) {
        List<Optional<Ingredient>> list = new ArrayList<>();
        for (String row : rows) for (char c : row.toCharArray()) list.add(c == ' ' ? Optional.empty() : Optional.of(key.get(c)));
        // Width comes from the first row, and nothing checks that every row has that length or
        // that every symbol is in the key. The game's pattern parsing rejects both cases. Here, a
        // symbol missing from the key throws a NullPointerException at Optional.of.
        return new ShapedRecipe(rows.getFirst().length(), rows.size(), list, result);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> ing = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                if (!Ingredient.testOptionalIngredient(ing, input.getItem(x, y))) return false;
            }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
}
