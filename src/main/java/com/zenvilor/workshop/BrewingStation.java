/*
 * Drives a brewing stand as a workshop station, with input 0 as the base bottle and input 1 as the
 * ingredient. preview rejects any mix that returns the base unchanged. nextStep and complete each
 * recompute that result and return early while the stand is brewing. nextStep reports UNLOAD when
 * a bottle slot already holds the result, and LOAD when slots 0 to 3 are empty and the zone holds
 * a base, an ingredient and any fuel needed. complete checks the same guards again, because the
 * stand can change between the two calls.
 */
package com.zenvilor.workshop;

import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Brewing stand. The result is {@link PotionBrewing#mix} of the card's base
 * and ingredient: the worker loads up to three base bottles, the ingredient,
 * and fuel where the stand needs it, from the zone inventory, and once the
 * stand is idle takes the finished potions back out. A stand holding anything
 * in its bottle or ingredient slots is not loaded again.
 */
public final class BrewingStation implements Station {

    /**
     * Slots 0 to 2 hold the bottles, so free() scans 0 through this index inclusive; slot 4 is
     * fuel.
     */
    private static final int INGREDIENT_SLOT = 3;
    private static final int FUEL_SLOT = 4;
    private static final int BOTTLES = 3;

    @Override
    public String id() {
        return "brewing";
    }

    @Override
    public boolean matches(BlockState state) {
        return state.is(Blocks.BREWING_STAND);
    }

    @Override
    public int inputs() {
        return 2;
    }

    @Override
    public int[][] layout() {
        // Screen positions for the base, the ingredient and then the result slot, which the editor
        // places after the inputs.
        return new int[][]{{44, 35}, {80, 35}, {124, 35}};
    }

    @Override
    public int workTicks(Step step) {
        return 20;
    }

    @Override
    public ItemStack preview(ServerLevel level, RecipeCard card) {
        ItemStack base = card.input(0);
        ItemStack ingredient = card.input(1);
        if (base.isEmpty() || ingredient.isEmpty()) {
            return ItemStack.EMPTY;
        }
        PotionBrewing brewing = level.potionBrewing();
        if (!brewing.isIngredient(ingredient) || !brewing.hasMix(base, ingredient)) {
            return ItemStack.EMPTY;
        }
        // PotionBrewing.mix takes the ingredient first and the bottle second.
        ItemStack result = brewing.mix(ingredient, base);
        // A result equal to the base counts as no recipe, so nextStep and complete treat such a
        // card as unusable.
        return result.isEmpty() || same(result, base) ? ItemStack.EMPTY : result;
    }

    /**
     * Compares only the item type and potion contents, ignoring count, so a stack of three
     * matching bottles equals a count-1 ghost; two stacks without potion contents match on item
     * alone.
     */
    static boolean same(ItemStack a, ItemStack b) {
        return a.is(b.getItem())
                && Objects.equals(a.get(DataComponents.POTION_CONTENTS), b.get(DataComponents.POTION_CONTENTS));
    }

    private static @Nullable BrewingStandBlockEntity stand(ServerLevel level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof BrewingStandBlockEntity stand ? stand : null;
    }

    private static int count(ZoneControllerBlockEntity zone, ItemStack model) {
        return zone.inventory().count(s -> same(s, model));
    }

    /**
     * Ingredients match on item only; unlike bottles, their potion contents are not compared.
     */
    private static int countIngredient(ZoneControllerBlockEntity zone, ItemStack model) {
        return zone.inventory().count(s -> ItemStack.isSameItem(s, model));
    }

    /**
     * load() takes the ingredient first, so an ingredient that is fuel itself (blaze powder) leaves one
     * fuel item fewer.
     */
    private static boolean hasFuel(ZoneControllerBlockEntity zone, ItemStack ingredient) {
        // Worked example: with blaze powder as the ingredient and two blaze powder in the zone, 2
        // > 1 passes; with only one, 1 > 1 fails, because load() puts that one in the ingredient
        // slot.
        return zone.inventory().count(s -> s.is(ItemTags.BREWING_FUEL)) > (ingredient.is(ItemTags.BREWING_FUEL) ? 1 : 0);
    }

    private static boolean free(BrewingStandBlockEntity stand) {
        for (int i = 0; i <= INGREDIENT_SLOT; i++) {
            if (!stand.getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static boolean needsFuel(BrewingStandBlockEntity stand) {
        // Fuel is loaded only when the stand has no stored charge and its fuel slot is empty;
        // otherwise the existing charge or item is used.
        return stand.fuel <= 0 && stand.getItem(FUEL_SLOT).isEmpty();
    }

    @Override
    public @Nullable Step nextStep(ZoneControllerBlockEntity zone, ServerLevel level, RecipeCard card, BlockPos pos) {
        BrewingStandBlockEntity stand = stand(level, pos);
        ItemStack result = preview(level, card);
        // No step when the block is not a stand, the card has no valid mix, or a brew is still
        // running.
        if (stand == null || result.isEmpty() || stand.brewTime != 0) {
            return null;
        }
        // Finished potions come out before anything is loaded; a bottle still holding the base
        // never matches, since preview rejects results equal to the base.
        for (int i = 0; i < BOTTLES; i++) {
            if (same(stand.getItem(i), result)) {
                return Step.UNLOAD;
            }
        }
        // Anything other than the result left in slots 0 to 3 blocks loading.
        if (!free(stand)) {
            return null;
        }
        // One base bottle and one ingredient are enough to start; load() fills as many of the
        // three bottle slots as the zone can supply.
        if (count(zone, card.input(0)) < 1 || countIngredient(zone, card.input(1)) < 1) {
            return null;
        }
        if (needsFuel(stand) && !hasFuel(zone, card.input(1))) {
            return null;
        }
        return Step.LOAD;
    }

    @Override
    public void complete(
            ZoneControllerBlockEntity zone, ServerLevel level, RecipeCard card, BlockPos pos, Step step) {
        BrewingStandBlockEntity stand = stand(level, pos);
        ItemStack result = preview(level, card);
        // Same guards as nextStep, checked again because the stand or card may have changed since
        // the step was chosen.
        if (stand == null || result.isEmpty() || stand.brewTime != 0) {
            return;
        }
        if (step == Step.UNLOAD) {
            for (int i = 0; i < BOTTLES; i++) {
                ItemStack s = stand.getItem(i);
                // Only bottles equal to the result are emptied into the zone; any other bottles
                // stay in place.
                if (same(s, result)) {
                    stand.setItem(i, ItemStack.EMPTY);
                    zone.inventory().output(s);
                }
            }
        } else if (step == Step.LOAD && free(stand)) {
            load(zone, stand, card);
        }
    }

    private static void load(ZoneControllerBlockEntity zone, BrewingStandBlockEntity stand, RecipeCard card) {
        ItemStack base = card.input(0);
        // The ingredient is taken first; if none is found, nothing else is extracted.
        ItemStack ingredient = zone.inventory().extract(s -> ItemStack.isSameItem(s, card.input(1)), 1);
        if (ingredient.isEmpty()) {
            return;
        }
        ItemStack fuel = ItemStack.EMPTY;
        if (needsFuel(stand)) {
            fuel = zone.inventory().extract(s -> s.is(ItemTags.BREWING_FUEL), 1);
            if (fuel.isEmpty()) {
                // The ingredient goes back rather than being eaten by a
                // recipe that cannot start
                zone.inventory().output(ingredient);
                return;
            }
        }
        int loaded = 0;
        for (int i = 0; i < BOTTLES; i++) {
            // Example: with two base bottles in the zone, slots 0 and 1 are filled, the third
            // extract comes back empty, and slot 2 stays empty.
            ItemStack bottle = zone.inventory().extract(s -> same(s, base), 1);
            if (bottle.isEmpty()) {
                break;
            }
            stand.setItem(i, bottle.copyWithCount(1));
            loaded++;
        }
        // With no bottle loaded, the ingredient and any extracted fuel go back to the zone, so
        // nothing is lost.
        if (loaded == 0) {
            zone.inventory().output(ingredient);
            zone.inventory().output(fuel);
            return;
        }
        // The ingredient and fuel are placed only after at least one bottle is in.
        stand.setItem(INGREDIENT_SLOT, ingredient);
        if (!fuel.isEmpty()) {
            stand.setItem(FUEL_SLOT, fuel);
        }
        // Marks the stand changed so that the new slot contents are saved.
        stand.setChanged();
    }
}
