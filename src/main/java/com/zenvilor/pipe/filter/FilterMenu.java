package com.zenvilor.pipe.filter;

import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The filter configuration screen: 9 ghost slots (no real inventory) plus the
 * player's inventory below, with one wrinkle — the slot of the hand holding the
 * filter is locked, since the item can't contain itself. Ghost slots are edited
 * on the server only: clicks neither pick up nor place real items.
 *
 * The blacklist/whitelist toggle is a {@link #clickMenuButton} with id
 * {@link #BUTTON_MODE}; the mode is kept in a synced data slot and saved on the filter.
 */
public class FilterMenu extends AbstractContainerMenu {

    /**
     * The mode-toggle {@link #clickMenuButton button id}: whitelist (match → pass)
     * vs blacklist (match → block). The server flips it and {@link #save saves}.
     */
    public static final int BUTTON_MODE = 0;

    private final InteractionHand hand;
    private final int lockedSlot;
    private final SimpleContainer ghost = new SimpleContainer(ItemFilter.SIZE);

    /** Per ghost slot: 0 = exact item, N = the Nth tag of the item's sorted tag list. */
    private final DataSlot[] tagIndex = new DataSlot[ItemFilter.SIZE];
    /** Whether the filter is a blacklist; see {@link #isBlacklist}. */
    private final DataSlot blacklist;

    /** Client constructor; the buffer names the hand. */
    public FilterMenu(int id, Inventory inventory,
                      @Nullable RegistryFriendlyByteBuf buf) {
        // With no buffer, the menu falls back to the main hand.
        this(id, inventory, buf != null ? buf.readEnum(InteractionHand.class) : InteractionHand.MAIN_HAND);
    }

    /** Server constructor: holds the hand so {@link #save} can write back to that exact stack. */
    public FilterMenu(int id, Inventory inventory, InteractionHand hand) {
        super(ModMenus.FILTER.get(), id);
        this.hand = hand;
        // 40 is the offhand slot of the player inventory
        this.lockedSlot = hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND;

        // 3×3 ghost grid
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Ghost slots must be added first, so their menu ids are 0..8. clicked() relies on
                // that range.
                addSlot(new GhostSlot(ghost, col + row * 3, 62 + col * 18, 17 + row * 18));
            }
        }
        addStandardInventorySlots(inventory, 8, 84);

        // tag and mode state are synced to the client through the menu's data slots
        for (int i = 0; i < ItemFilter.SIZE; i++) {
            // Data slot order is the nine tag indices, then the mode. The client reads them in
            // that same order.
            tagIndex[i] = addDataSlot(DataSlot.standalone());
        }
        blacklist = addDataSlot(DataSlot.standalone());

        // seed the ghost slots from the filter component
        ItemFilter filter = inventory.player.getItemInHand(hand)
                .getOrDefault(ModDataComponents.FILTER.get(), ItemFilter.EMPTY);
        for (int i = 0; i < ItemFilter.SIZE; i++) {
            ItemFilter.Entry entry = filter.entry(i);
            if (entry.isEmpty()) continue;
            ghost.setItem(i, new ItemStack(entry.item()));
            // indexOf gives -1 for a tag the item no longer has. Adding 1 turns that into 0, which
            // means exact item.
            tagIndex[i].set(entry.tag()
                    .map(tag -> ItemFilter.sortedTags(entry.item()).indexOf(tag) + 1)
                    .orElse(0));
        }
        blacklist.set(filter.blacklist() ? 1 : 0);
    }

    /** Whether the filter is a blacklist (pass everything <em>except</em> matched items). */
    public boolean isBlacklist() {
        return blacklist.get() == 1;
    }

    /**
     * The tag a ghost slot was selected to match by, or empty when it matches the exact
     * item.
     */
    public Optional<TagKey<Item>> tagOf(int index) {
        ItemStack stack = ghost.getItem(index);
        int ti = tagIndex[index].get();
        // A tag index of 0 means match by exact item.
        if (stack.isEmpty() || ti <= 0) return Optional.empty();
        var tags = ItemFilter.sortedTags(stack.getItem());
        // An index past the item's current tag count yields no tag instead of throwing.
        return ti <= tags.size() ? Optional.of(tags.get(ti - 1)) : Optional.empty();
    }

    /** Whether {@code slot} is one of the filter's ghost slots. */
    public static boolean isGhost(Slot slot) {
        return slot instanceof GhostSlot;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId >= 0 && slotId < ItemFilter.SIZE) {
            // Ghost click: only the server edits the filter; the result syncs back.
            if (!player.level().isClientSide()) clickGhost(slotId, button, clickType, player);
            return;
        }
        if (slotId >= 0 && slotId < slots.size()) {
            // the inventory slot holding the open filter can't be touched
            Slot target = slots.get(slotId);
            if (target.container == player.getInventory() && target.getContainerSlot() == lockedSlot) return;
        }
        // nor can it be swapped out by a hotbar/offhand key
        if (clickType == ClickType.SWAP && button == lockedSlot) return;
        super.clicked(slotId, button, clickType, player);
    }

    private void clickGhost(int index, int button, ClickType clickType, Player player) {
        ItemStack carried = getCarried();
        // Carrying an item takes priority over cycling. The ghost gets a one-count copy, the
        // carried stack is untouched, and the tag choice resets.
        if (clickType == ClickType.PICKUP && !carried.isEmpty()) {
            ghost.setItem(index, carried.copyWithCount(1));
            tagIndex[index].set(0);
        } else if (clickType == ClickType.PICKUP && button == 1
                && !ghost.getItem(index).isEmpty()) { // right-click: cycle through this item's tags
            // Example: with 3 tags, the index cycles 0 → 1 → 2 → 3 → 0.
            int tags = ItemFilter.sortedTags(ghost.getItem(index).getItem()).size();
            int next = tagIndex[index].get() + 1;
            tagIndex[index].set(next > tags ? 0 : next);
        } else if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
            ghost.setItem(index, ItemStack.EMPTY);
            tagIndex[index].set(0);
        } else {
            // Other click types change nothing and skip the save.
            return;
        }
        save(player);
    }

    /**
     * {@link #BUTTON_MODE} flips whitelist/blacklist and re-{@link #save saves} the filter.
     *
     * @return {@code true} when {@code id} was a recognised button
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id != BUTTON_MODE) return false;
        blacklist.set(isBlacklist() ? 0 : 1);
        save(player);
        return true;
    }

    private void save(Player player) {
        // The server alone writes the component, and the change reaches the client through the
        // stack.
        if (player.level().isClientSide()) return;
        ItemStack held = player.getItemInHand(hand);
        // If the hand no longer holds a filter, nothing is written.
        if (!(held.getItem() instanceof FilterItem)) return;
        List<ItemFilter.Entry> entries = new ArrayList<>(ItemFilter.SIZE);
        for (int i = 0; i < ItemFilter.SIZE; i++) {
            ItemStack stack = ghost.getItem(i);
            // tagOf turns the stored index back into a TagKey, so the saved entry never holds a
            // raw index.
            entries.add(stack.isEmpty() ? ItemFilter.Entry.NONE : new ItemFilter.Entry(stack.getItem(), tagOf(i)));
        }
        held.set(ModDataComponents.FILTER.get(), new ItemFilter(entries, isBlacklist()));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click on a ghost slot is handled in clicked(), so there is never a real stack to
        // move here.
        return ItemStack.EMPTY; // ghost-only interface, nothing real to move
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return !isGhost(slot) && super.canTakeItemForPickAll(stack, slot);
    }

    /** Drag-paint must never land on a ghost slot. */
    @Override
    public boolean canDragTo(Slot slot) {
        return !isGhost(slot);
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes as soon as the hand stops holding a filter.
        return player.getItemInHand(hand).getItem() instanceof FilterItem;
    }

    /**
     * A display-only filter slot: items can't be placed into or taken out of it directly.
     */
    private static final class GhostSlot extends Slot {
        GhostSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false; // ghost slots take stacks via `clicked`, never real placement
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
