/*
 * Lets JEI drag-and-drop place item types into a filter screen's ghost slots by asking the server
 * to set them. While a drag is in progress JEI calls getTargetsTyped for drop rectangles, and a
 * drop calls the chosen target's accept. quickMove is the shortcut that takes the first empty
 * ghost slot. Both paths end in send, which posts the menu's container id, the slot index and only
 * the item type (no count or components).
 */
package com.zenvilor.compat.jei;

import com.zenvilor.client.FilterScreen;
import com.zenvilor.compat.FilterGhostPayload;
import com.zenvilor.pipe.filter.FilterMenu;
import com.zenvilor.pipe.filter.ItemFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Routes JEI ingredient drags into the filter's ghost slots. */
final class FilterGhostHandler implements IGhostIngredientHandler<FilterScreen> {

    @Override
    public <I> List<Target<I>> getTargetsTyped(FilterScreen gui, ITypedIngredient<I> ingredient, boolean start) {
        Optional<ItemStack> stack = ingredient.getItemStack();
        // Non-item ingredients and empty stacks get no targets, so JEI shows no drop zones on this
        // screen.
        if (stack.isEmpty() || stack.get().isEmpty()) return List.of();
        List<Target<I>> targets = new ArrayList<>(ItemFilter.SIZE);
        for (Slot slot : gui.getMenu().slots) {
            if (!FilterMenu.isGhost(slot)) continue;
            // Slot positions are relative to the GUI, so a slot at (8, 18) in a GUI drawn at (100,
            // 50) gives a 16x16 rectangle at (108, 68) on screen.
            Rect2i area = new Rect2i(gui.getGuiLeft() + slot.x, gui.getGuiTop() + slot.y, 16, 16);
            int index = slot.index;
            targets.add(new Target<>() {
                @Override public Rect2i getArea() { return area; }

                // The value JEI passes in is ignored. The stack captured when the targets were
                // built is what gets sent.
                @Override public void accept(I ignored) { send(gui, index, stack.get()); }
            });
        }
        return targets;
    }

    @Override
    public <I> boolean quickMove(FilterScreen gui, ITypedIngredient<I> ingredient) {
        // Fills the first empty ghost slot.
        Optional<ItemStack> stack = ingredient.getItemStack();
        if (stack.isEmpty() || stack.get().isEmpty()) return false;
        for (Slot slot : gui.getMenu().slots) {
            if (FilterMenu.isGhost(slot) && !slot.hasItem()) {
                send(gui, slot.index, stack.get());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onComplete() {}

    private static void send(FilterScreen gui, int slot, ItemStack stack) {
        ClientPacketDistributor.sendToServer(new FilterGhostPayload(
                gui.getMenu().containerId, slot, stack.getItem()));
    }
}
