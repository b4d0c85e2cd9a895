/*
 * Abstract base for stations whose output comes from the recipe registry, turning a recipe card
 * into a real craft from a zone's shared inventory. nextStep and complete both compute the
 * expected stack with preview, then call pick, which assigns one unit of stock to each non-empty
 * ghost slot and checks that the filled inputs still yield that result through run and sameResult.
 * complete repeats the pick instead of reusing the answer nextStep gave, then extracts each picked
 * unit and hands the real stacks to run. It then outputs the result and leftovers, or returns
 * everything it took.
 */
package com.zenvilor.workshop;

import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * A {@link Station} that resolves its output from Minecraft's recipe registry.
 *
 * It owns the whole {@code Step.CRAFT}: pick real stock per slot → validate → consume →
 * assemble → output.
 */
abstract class RecipeStation implements Station {

    /**
     * @param leftovers Extra stacks emitted alongside the result.
     */
    record Output(ItemStack result, List<ItemStack> leftovers) { }

    /**
     * Subclasses build their recipe input from the list, one entry per slot with EMPTY for unused
     * slots, and return null when nothing matches. The expected stack lets a station with several
     * possible outputs choose which one to return.
     */
    abstract @Nullable Output run(ServerLevel level, List<ItemStack> inputs, ItemStack expected);

    /** Whether the produced stack counts as the expected result. */
    boolean sameResult(ItemStack result, ItemStack expected) {
        return ItemStack.isSameItemSameComponents(result, expected);
    }

    private boolean valid(ServerLevel level, List<ItemStack> inputs, ItemStack expected) {
        Output out = run(level, inputs, expected);
        // pick calls this for every candidate it considers, so each check reruns run on the whole
        // input list.
        return out != null && sameResult(out.result(), expected);
    }

    /** Stock of this kind left after the picks made so far. */
    private static int free(List<ItemStack> stock, List<ItemStack> picked, ItemStack kind) {
        int count = 0;
        for (ItemStack s : stock) if (ItemStack.isSameItemSameComponents(s, kind)) count += s.getCount();
        // Each picked entry is a single unit, so one is subtracted per earlier pick; for example,
        // stacks of 16 and 8 of a kind with one unit already picked leave 23.
        for (ItemStack p : picked) if (ItemStack.isSameItemSameComponents(p, kind)) count--;
        return count;
    }

    private @Nullable List<ItemStack> pick(ZoneControllerBlockEntity zone, ServerLevel level,
                                           RecipeCard card, ItemStack expected) {
        List<ItemStack> inputs = new ArrayList<>(inputs());
        // Starts from the card's ghost stacks, so validating slot i sees real picks in earlier
        // slots and ghosts in later ones.
        for (int i = 0; i < inputs(); i++) inputs.add(card.input(i).copy());
        List<ItemStack> stock = zone.inventory().stacks();
        List<ItemStack> picked = new ArrayList<>(inputs());

        for (int i = 0; i < inputs(); i++) {
            ItemStack ghost = card.input(i);
            if (ghost.isEmpty()) { picked.add(ItemStack.EMPTY); continue; }

            // First pass: stacks of the ghost's item (exact matches need no check);
            // second pass: other items, accepted only if the recipe still validates
            ItemStack chosen = ItemStack.EMPTY;
            for (int pass = 0; pass < 2 && chosen.isEmpty(); pass++) {
                for (ItemStack s : stock) {
                    // Pass 0 takes only stacks of the ghost's item and pass 1 only other items;
                    // the second pass runs just when the first found nothing.
                    if (s.isEmpty() || ItemStack.isSameItem(s, ghost) != (pass == 0)) continue;
                    if (free(stock, picked, s) < 1) continue;
                    // An exact item-and-component match is taken without a recipe check. A stack
                    // of the same item with other components, or any other item, is tried in slot
                    // i and kept only if the recipe still produces the expected result.
                    if (pass == 1 || !ItemStack.isSameItemSameComponents(s, ghost)) {
                        inputs.set(i, s.copyWithCount(1));
                        if (!valid(level, inputs, expected)) continue;
                    }
                    chosen = s.copyWithCount(1);
                    break;
                }
            }
            if (chosen.isEmpty()) return null;
            inputs.set(i, chosen);
            picked.add(chosen);
        }
        // The final check covers the fully assembled input; returning null makes callers treat any
        // failure as nothing to do.
        return valid(level, inputs, expected) ? picked : null;
    }

    // ---- Station

    @Override
    public @Nullable Step nextStep(ZoneControllerBlockEntity zone, ServerLevel level,
                                   RecipeCard card, BlockPos pos) {
        ItemStack expected = preview(level, card);
        if (expected.isEmpty()) return null;
        return pick(zone, level, card, expected) != null ? Step.CRAFT : null;
    }

    @Override
    public void complete(ZoneControllerBlockEntity zone, ServerLevel level, RecipeCard card,
                         BlockPos pos, Step step) {
        if (step != Step.CRAFT) return;
        ItemStack expected = preview(level, card);
        if (expected.isEmpty()) return;

        // Picking again here, instead of trusting nextStep, accounts for stock that changed after
        // the step was planned.
        List<ItemStack> picked = pick(zone, level, card, expected);
        if (picked == null) return;

        // Consume real stock; roll back if a slot no longer delivers
        List<ItemStack> taken = new ArrayList<>();
        for (ItemStack p : picked) {
            if (p.isEmpty()) continue;
            // One unit is extracted per picked entry; if one can't be had, the units already taken
            // are put back with output and nothing is crafted.
            ItemStack got = zone.inventory().extract(s -> ItemStack.isSameItemSameComponents(s, p), 1);
            if (got.isEmpty()) {
                for (ItemStack t : taken) zone.inventory().output(t);
                return;
            }
            taken.add(got);
        }

        List<ItemStack> inputs = new ArrayList<>(picked.size());
        int next = 0;
        // Rebuilds the slot list from the extracted stacks in picked order, so slot positions and
        // EMPTY gaps line up with what was validated.
        for (ItemStack p : picked) inputs.add(p.isEmpty() ? ItemStack.EMPTY : taken.get(next++));

        Output out = run(level, inputs, expected);
        // A failed or wrong-item craft puts the consumed units back into the inventory instead of
        // losing them.
        if (out == null || out.result().isEmpty() || !out.result().is(expected.getItem())) {
            for (ItemStack t : taken) zone.inventory().output(t);
            return;
        }
        zone.inventory().output(out.result());
        for (ItemStack left : out.leftovers()) zone.inventory().output(left);
    }
}
