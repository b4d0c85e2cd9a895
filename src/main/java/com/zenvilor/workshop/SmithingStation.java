/*
 * Smithing-table station with three input slots, each resolved through the registry's SMITHING
 * recipes. preview builds the result from the card's ghost stacks and run does the same from real
 * stacks, both sharing recipe for the lookup. The base class's pick and complete drive them.
 */
package com.zenvilor.workshop;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** The smithing table: three input slots. */
public final class SmithingStation extends RecipeStation {

    @Override
    public String id() { return "smithing"; }

    @Override
    public boolean matches(BlockState state) {
        return state.is(Blocks.SMITHING_TABLE);
    }

    @Override
    public int inputs() { return 3; }

    @Override
    public int[][] layout() {
        // Four positions: one per input slot plus the preview slot.
        return new int[][]{{26, 35}, {62, 35}, {98, 35}, {142, 35}};
    }

    /**
     * Every step takes the same 50 ticks.
     */
    @Override
    public int workTicks(Step step) { return 50; }

    private static @Nullable RecipeHolder<SmithingRecipe> recipe(ServerLevel level, SmithingRecipeInput input) {
        // An empty input returns null without a recipe lookup.
        if (input.isEmpty()) return null;
        return level.recipeAccess().getRecipeFor(RecipeType.SMITHING, input, level).orElse(null);
    }

    @Override
    public ItemStack preview(ServerLevel level, RecipeCard card) {
        SmithingRecipeInput input = new SmithingRecipeInput(card.input(0), card.input(1), card.input(2));
        RecipeHolder<SmithingRecipe> holder = recipe(level, input);
        return holder == null ? ItemStack.EMPTY : holder.value().assemble(input, level.registryAccess());
    }

    /** Smithing results match by item alone; their components may differ from the expected stack. */
    @Override
    boolean sameResult(ItemStack result, ItemStack expected) {
        // Compared by item only, so a candidate whose components differ from the ghost still
        // validates when the assembled result is the same item.
        return result.is(expected.getItem());
    }

    @Override
    RecipeStation.@Nullable Output run(ServerLevel level, List<ItemStack> inputs, ItemStack expected) {
        SmithingRecipeInput input = new SmithingRecipeInput(inputs.get(0), inputs.get(1), inputs.get(2));
        RecipeHolder<SmithingRecipe> holder = recipe(level, input);
        if (holder == null) return null;
        // Smithing yields no leftovers, so the list is empty.
        return new RecipeStation.Output(holder.value().assemble(input, level.registryAccess()), List.of());
    }
}
