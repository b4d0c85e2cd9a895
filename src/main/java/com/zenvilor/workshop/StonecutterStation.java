/*
 * Stonecutter station with one input and several possible results. results gathers every
 * STONECUTTING recipe whose ingredient accepts the input. choices exposes that list, preview
 * selects from it by the card's result item, and run selects from it by the expected item.
 */
package com.zenvilor.workshop;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** The stonecutter: one input with several possible outputs. The card's result picks which
 *  one is made, defaulting to the first. */
public final class StonecutterStation extends RecipeStation {

    @Override
    public String id() { return "stonecutter"; }

    @Override
    public boolean matches(BlockState state) {
        return state.is(Blocks.STONECUTTER);
    }

    @Override
    public int inputs() { return 1; }

    @Override
    public int[][] layout() {
        return new int[][]{{56, 35}, {116, 35}};
    }

    @Override
    public boolean hasChoices() { return true; }

    @Override
    public int workTicks(Step step) { return 20; }

    /**
     * Collects assembled results in registry iteration order; an empty input yields an empty list
     * without a lookup.
     */
    private static List<ItemStack> results(ServerLevel level, ItemStack input) {
        List<ItemStack> list = new ArrayList<>();
        if (input.isEmpty()) return list;
        SingleRecipeInput single = new SingleRecipeInput(input);
        for (RecipeHolder<StonecutterRecipe> h :
                level.recipeAccess().recipeMap().byType(RecipeType.STONECUTTING)) {
            // Tests each ingredient directly instead of asking for one matching recipe, so every
            // matching recipe is gathered.
            if (!h.value().input().test(input)) continue;
            ItemStack r = h.value().assemble(single, level.registryAccess());
            if (!r.isEmpty()) list.add(r);
        }
        return list;
    }

    @Override
    public List<ItemStack> choices(ServerLevel level, RecipeCard card) {
        return results(level, card.input(0));
    }

    @Override
    public ItemStack preview(ServerLevel level, RecipeCard card) {
        List<ItemStack> choices = choices(level, card);
        for (ItemStack c : choices) {
            // A card result that matches no choice, for example after the input changed, falls
            // through to the first choice below.
            if (!card.result().isEmpty() && ItemStack.isSameItem(c, card.result())) return c;
        }
        return choices.isEmpty() ? ItemStack.EMPTY : choices.get(0);
    }

    @Override
    RecipeStation.@Nullable Output run(ServerLevel level, List<ItemStack> inputs, ItemStack expected) {
        for (ItemStack r : results(level, inputs.get(0))) {
            // Matches by item only, so the first recipe for the expected item wins. Null means the
            // real input can't be cut into that item, which makes pick reject that stock.
            if (r.is(expected.getItem())) return new RecipeStation.Output(r, List.of());
        }
        return null;
    }
}
