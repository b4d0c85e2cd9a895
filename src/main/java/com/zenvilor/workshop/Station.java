package com.zenvilor.workshop;

import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * One kind of work block the worker can be taught to run. Work is done in {@link Step steps},
 * each taking {@link #workTicks} ticks.
 */
public interface Station {

    /**
     * RecipeStation only acts on CRAFT; complete ignores any other step.
     */
    enum Step { CRAFT, LOAD, UNLOAD }

    /** Stable id, used by the codecs. */
    String id();

    /** Whether the given block is this station. */
    boolean matches(BlockState state);

    /** Number of ghost input slots. */
    int inputs();

    /**
     * Widget positions for the screen, one {x, y} per input slot followed by the preview slot.
     */
    int[][] layout();

    /** True when the player picks among several {@link #choices}. */
    default boolean hasChoices() { return false; }

    /** Work ticks per {@code step} at this station. */
    int workTicks(Step step);

    /** What the card's current inputs produce. */
    ItemStack preview(ServerLevel level, RecipeCard card);

    /** Every output the current inputs can yield; empty by default. */
    default List<ItemStack> choices(ServerLevel level, RecipeCard card) {
        // The empty list pairs with hasChoices() returning false.
        return List.of();
    }

    /**
     * The next step the card needs here, or null if one isn't possible right now.
     */
    @Nullable Step nextStep(ZoneControllerBlockEntity zone, ServerLevel level,
                            RecipeCard card, BlockPos marker);

    /** Run the step for real, consuming from and writing to {@code zone.inventory()}. */
    void complete(ZoneControllerBlockEntity zone, ServerLevel level, RecipeCard card,
                  BlockPos marker, Step step);
}
