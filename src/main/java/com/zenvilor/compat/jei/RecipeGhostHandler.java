/*
 * Lets JEI drops fill a recipe card's ghost slots through the server. getTargetsTyped offers a
 * 16x16 screen rectangle only for ghost slots that the menu's acceptsDrop allows. quickMove
 * instead uses the first empty ghost slot whose index is below the station's input count. Unlike
 * the filter handler, send posts the whole ItemStack in a RecipeGhostPayload together with the
 * container id and slot index.
 */
package com.zenvilor.compat.jei;

import com.zenvilor.client.RecipeCardScreen;
import com.zenvilor.compat.RecipeGhostPayload;
import com.zenvilor.workshop.RecipeCardMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Routes JEI ingredient drags into the recipe card's ghost slots that accept a drop. */
final class RecipeGhostHandler implements IGhostIngredientHandler<RecipeCardScreen> {

    @Override
    public <I> List<Target<I>> getTargetsTyped(RecipeCardScreen gui, ITypedIngredient<I> ingredient, boolean start) {
        Optional<ItemStack> stack = ingredient.getItemStack();
        if (stack.isEmpty() || stack.get().isEmpty()) return List.of();
        List<Target<I>> targets = new ArrayList<>();
        for (Slot slot : gui.getMenu().slots) {
            // A slot must pass both checks, so ghost slots the menu rejects never become drop
            // zones.
            if (!RecipeCardMenu.isGhost(slot) || !gui.getMenu().acceptsDrop(slot.index)) continue;
            Rect2i area = new Rect2i(gui.getGuiLeft() + slot.x, gui.getGuiTop() + slot.y, 16, 16);
            int index = slot.index;
            targets.add(new Target<>() {
                @Override public Rect2i getArea() { return area; }

                // JEI's argument is ignored, and the stack read from the ingredient when the
                // targets were built is sent instead.
                @Override public void accept(I ignored) { send(gui, index, stack.get()); }
            });
        }
        return targets;
    }

    @Override
    public <I> boolean quickMove(RecipeCardScreen gui, ITypedIngredient<I> ingredient) {
        Optional<ItemStack> stack = ingredient.getItemStack();
        if (stack.isEmpty() || stack.get().isEmpty()) return false;
        for (Slot slot : gui.getMenu().slots) {
            // This check skips acceptsDrop and bounds the index by station().inputs(). With an
            // input count of 3, only ghost slots 0, 1 and 2 qualify, and the first empty one wins.
            if (RecipeCardMenu.isGhost(slot)
                    && slot.index < gui.getMenu().station().inputs() && !slot.hasItem()) {
                send(gui, slot.index, stack.get());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onComplete() {}

    private static void send(RecipeCardScreen gui, int slot, ItemStack stack) {
        ClientPacketDistributor.sendToServer(new RecipeGhostPayload(
                gui.getMenu().containerId, slot, stack));
    }
}
