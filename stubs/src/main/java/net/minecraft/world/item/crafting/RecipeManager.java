// Stand-in of the game's RecipeManager for running the mod here (see README: stubs/).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

// Stand-in: the game loads recipes from data packs; here a small table of the vanilla recipes the mod and its
// tests use is built in code, with the numbers of the game's recipe files.
public class RecipeManager implements RecipeAccess {
    private RecipeMap recipes;

    /**
     * The registries argument is ignored and the table is filled at once, whereas the game's
     * manager starts empty and fills when data packs load.
     */
    public RecipeManager(HolderLookup.Provider registries) { this.recipes = RecipeMap.create(vanilla()); }

    public RecipeManager() { this(null); }

    public RecipeMap recipeMap() { return recipes; }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
                                                                                                 RecipeHolder<T> last) {
        if (last != null && last.value().matches(input, level)) return Optional.of(last);
        return getRecipeFor(type, input, level);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
                                                                                                 ResourceKey<Recipe<?>> last) {
        if (last != null && recipes.byKey(last) != null && recipes.byKey(last).value().getType() == type) {
            @SuppressWarnings("unchecked") RecipeHolder<T> h = (RecipeHolder<T>) recipes.byKey(last);
            if (h.value().matches(input, level)) return Optional.of(h);
        }
        return getRecipeFor(type, input, level);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(recipes.byKey(key)); }

    private static List<RecipeHolder<?>> vanilla() {
        List<RecipeHolder<?>> out = new ArrayList<>();
        // Crafting
        out.add(holder("stick", ShapedRecipe.of(List.of("#", "#"), Map.of('#', Ingredient.of(itemTag("planks"))), new ItemStack(Items.STICK, 4))));
        out.add(holder("oak_button", new ShapelessRecipe(new ItemStack(Items.OAK_BUTTON), List.of(Ingredient.of(Items.OAK_PLANKS)))));
        out.add(holder("cake", ShapedRecipe.of(List.of("AAA", "BEB", "CCC"), Map.of('A', Ingredient.of(Items.MILK_BUCKET),
                'B', Ingredient.of(Items.SUGAR), 'C', Ingredient.of(Items.WHEAT), 'E', Ingredient.of(itemTag("eggs"))), new ItemStack(Items.CAKE))));
        // Cooking: smelting 200 ticks, blasting and smoking 100
        cooking(out, "iron_ingot_from_smelting_raw_iron", Items.RAW_IRON, Items.IRON_INGOT, 0.7F, true, false);
        cooking(out, "iron_ingot_from_smelting_iron_ore", Items.IRON_ORE, Items.IRON_INGOT, 0.7F, true, false);
        cooking(out, "gold_ingot_from_smelting_raw_gold", Items.RAW_GOLD, Items.GOLD_INGOT, 1.0F, true, false);
        // Beef gets no campfire recipe here, though the game's data has one.
        cooking(out, "cooked_beef", Items.BEEF, Items.COOKED_BEEF, 0.35F, false, true);
        cooking(out, "stone", Items.COBBLESTONE, Items.STONE, 0.1F, false, false);
        // Smithing
        out.add(holder("netherite_sword_smithing", new SmithingTransformRecipe(Optional.of(Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE)),
                Ingredient.of(Items.DIAMOND_SWORD), Optional.of(Ingredient.of(Items.NETHERITE_INGOT)), new ItemStack(Items.NETHERITE_SWORD))));
        // Stonecutting
        cutting(out, "cobblestone", Items.COBBLESTONE, Items.COBBLESTONE_SLAB, 2);
        cutting(out, "cobblestone", Items.COBBLESTONE, Items.COBBLESTONE_STAIRS, 1);
        cutting(out, "cobblestone", Items.COBBLESTONE, Items.COBBLESTONE_WALL, 1);
        cutting(out, "stone", Items.STONE, Items.STONE_SLAB, 2);
        cutting(out, "stone", Items.STONE, Items.STONE_STAIRS, 1);
        cutting(out, "stone", Items.STONE, Items.STONE_BRICKS, 1);
        return out;
    }

    private static void cooking(List<RecipeHolder<?>> out, String name, ItemLike in, ItemLike result, float xp, boolean blasting, boolean smoking) {
        Ingredient ing = Ingredient.of(in);
        out.add(holder(name, new SmeltingRecipe(ing, new ItemStack(result), xp, 200)));
        if (blasting) out.add(holder(name.replace("_smelting_", "_blasting_"), new BlastingRecipe(ing, new ItemStack(result), xp, 100)));
        if (smoking) out.add(holder(name + "_from_smoking", new SmokingRecipe(ing, new ItemStack(result), xp, 100)));
    }

    private static void cutting(List<RecipeHolder<?>> out, String from, ItemLike in, Item result, int count) {
        String name = result.builtInRegistryHolder().key().identifier().getPath() + "_from_" + from + "_stonecutting";
        out.add(holder(name, new StonecutterRecipe(Ingredient.of(in), new ItemStack(result, count))));
    }

    private static RecipeHolder<?> holder(String name, Recipe<?> recipe) {
        return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(name)), recipe);
    }

    private static TagKey<Item> itemTag(String path) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
    }
}
