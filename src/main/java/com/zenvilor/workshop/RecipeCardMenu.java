package com.zenvilor.workshop;

import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;
import com.zenvilor.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The recipe editor: ghost slots laid out like the station's grid, one result
 * slot, and the player inventory below.
 *
 * <ul>
 *   <li>clicking a ghost slot with a stack on the cursor sets a count-1 ghost
 *       of it;
 *   <li>clicking with an empty cursor, or shift-clicking, clears it;
 *   <li>for the {@link Station#hasChoices() stations} that can make several
 *       results, clicking the result slot cycles through them, or picks the
 *       one matching the stack on the cursor.
 * </ul>
 *
 * <p>Every change is written back to the card in hand at once.
 */
public class RecipeCardMenu extends AbstractContainerMenu {

    private final Station station;
    private final InteractionHand hand;
    private final int lockedSlot;
    private final SimpleContainer ghost;
    private final DataSlot choiceIndex = DataSlot.standalone();
    private final DataSlot choiceCount = DataSlot.standalone();

    /** Client side, from the menu buffer. */
    public RecipeCardMenu(int id, Inventory inventory, @Nullable RegistryFriendlyByteBuf buf) {
        // Without a buffer, the menu falls back to the main hand and the crafting station.
        this(
                id,
                inventory,
                buf != null ? buf.readEnum(InteractionHand.class) : InteractionHand.MAIN_HAND,
                buf != null ? stationOrDefault(buf.readUtf()) : Stations.CRAFTING);
    }

    /** Server side, which reads the station from the stack it owns. */
    public RecipeCardMenu(int id, Inventory inventory, InteractionHand hand) {
        // A stack with no card opens as the crafting station.
        this(id, inventory, hand, stationOf(inventory.player.getItemInHand(hand)));
    }

    private RecipeCardMenu(int id, Inventory inventory, InteractionHand hand, Station station) {
        super(ModMenus.RECIPE_CARD.get(), id);
        this.station = station;
        this.hand = hand;
        // The inventory slot holding the card being edited; it cannot be
        // moved while the editor is open.
        this.lockedSlot = hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND;
        // The extra slot, at index station.inputs(), holds the result.
        this.ghost = new SimpleContainer(station.inputs() + 1);

        int[][] layout = station.layout();
        // Ghost slots take menu indices 0 through inputs(), and the player inventory follows.
        // layout() must have at least inputs() + 1 entries.
        for (int i = 0; i <= station.inputs(); i++) {
            addSlot(new GhostSlot(ghost, i, layout[i][0], layout[i][1]));
        }
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlot(choiceIndex);
        addDataSlot(choiceCount);

        // Fill the ghosts from the card in hand; the server then recomputes
        // the result.
        RecipeCard card = inventory.player.getItemInHand(hand).get(ModDataComponents.RECIPE_CARD.get());
        // A card bound to another station leaves the grid empty.
        if (card != null && card.station() == station) {
            for (int i = 0; i < station.inputs(); i++) {
                ghost.setItem(i, card.input(i).copy());
            }
            ghost.setItem(station.inputs(), card.result().copy());
            // Only the server computes the result. The client gets the slots and data slots
            // through menu sync.
            if (inventory.player.level() instanceof ServerLevel level) {
                refresh(level, null);
            }
        }
    }

    private static Station stationOrDefault(String id) {
        Station found = Stations.byId(id);
        return found != null ? found : Stations.CRAFTING;
    }

    private static Station stationOf(ItemStack card) {
        RecipeCard c = card.get(ModDataComponents.RECIPE_CARD.get());
        return c != null ? c.station() : Stations.CRAFTING;
    }

    public Station station() {
        return station;
    }

    public int choiceIndex() {
        return choiceIndex.get();
    }

    public int choiceCount() {
        return choiceCount.get();
    }

    /** Whether a slot belongs to the ghost grid. */
    public static boolean isGhost(Slot slot) {
        return slot instanceof GhostSlot;
    }

    /** Whether {@code slotId} is the result slot. */
    public boolean isResultSlot(int slotId) {
        // The result slot index equals the input count, for example 9 for crafting.
        return slotId == station.inputs();
    }

    /** Whether a drag should land on {@code slotId} at all. */
    public boolean acceptsDrop(int slotId) {
        // Drags land on input ghosts, and on the result only for stations with choices.
        return slotId >= 0 && (slotId < station.inputs() || isResultSlot(slotId) && station.hasChoices());
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ghost clicks are handled on the server only and never reach super.clicked, so no real
        // item moves.
        if (slotId >= 0 && slotId <= station.inputs()) {
            if (!player.level().isClientSide()) {
                clickGhost(slotId, button, clickType, player);
            }
            return;
        }
        // The card in the locked slot is not the player's to move.
        if (slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            if (slot.container == player.getInventory() && slot.getContainerSlot() == lockedSlot) {
                return;
            }
        }
        // For SWAP, button is the inventory slot to swap with. This blocks number-key or offhand
        // swaps from reaching the card.
        if (clickType == ClickType.SWAP && button == lockedSlot) {
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    private void clickGhost(int index, int button, ClickType clickType, Player player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        ItemStack carried = getCarried();
        if (isResultSlot(index)) {
            // Only a plain pickup click acts on the result, and only where there are choices.
            if (!station.hasChoices() || clickType != ClickType.PICKUP) {
                return;
            }
            if (!carried.isEmpty()) {
                // Pick the alternative matching the carried stack.
                refresh(level, carried);
                save(player);
            } else {
                // Left-click cycles forward, right-click back.
                cycle(level, button == 1 ? -1 : 1, player);
            }
            return;
        }
        if (clickType == ClickType.PICKUP && !carried.isEmpty()) {
            ghost.setItem(index, RecipeCard.ghostOf(carried));
        } else if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
            ghost.setItem(index, ItemStack.EMPTY);
        } else {
            return;
        }
        // Changing an ingredient resets the chosen result.
        if (station.hasChoices()) {
            ghost.setItem(station.inputs(), ItemStack.EMPTY);
        }
        refresh(level, null);
        save(player);
    }

    private void cycle(ServerLevel level, int step, Player player) {
        // Choices are computed from the grid as currently shown.
        List<ItemStack> choices = station.choices(level, current());
        if (choices.isEmpty()) {
            return;
        }
        // floorMod wraps in both directions. For example, index 0, step -1 with 4 choices gives 3.
        int next = Math.floorMod(choiceIndex.get() + step, choices.size());
        ghost.setItem(station.inputs(), choices.get(next).copy());
        refresh(level, null);
        save(player);
    }

    /** The card as the editor currently shows it. */
    private RecipeCard current() {
        List<ItemStack> inputs = new ArrayList<>(station.inputs());
        for (int i = 0; i < station.inputs(); i++) {
            inputs.add(ghost.getItem(i).copy());
        }
        return new RecipeCard(station, inputs, ghost.getItem(station.inputs()).copy());
    }

    /**
     * Re-read the alternatives and place one in the result slot, as a ghost.
     *
     * @param pick a result the player asked for by clicking it, bound here if
     *             it is one of the alternatives
     */
    private void refresh(ServerLevel level, @Nullable ItemStack pick) {
        RecipeCard card = current();
        if (station.hasChoices()) {
            List<ItemStack> choices = station.choices(level, card);
            ItemStack chosen = card.result();
            // The pick is matched by item only. If nothing matches, the current result stays
            // chosen.
            if (pick != null) {
                for (ItemStack c : choices) {
                    if (ItemStack.isSameItem(c, pick)) {
                        chosen = c;
                        break;
                    }
                }
            }
            // When the chosen result is empty or not among the choices, the first choice is used.
            int index = 0;
            for (int i = 0; i < choices.size(); i++) {
                if (!chosen.isEmpty() && ItemStack.isSameItem(choices.get(i), chosen)) {
                    index = i;
                    break;
                }
            }
            choiceCount.set(choices.size());
            choiceIndex.set(index);
            ghost.setItem(
                    station.inputs(), choices.isEmpty() ? ItemStack.EMPTY : choices.get(index).copy());
        } else {
            // Stations without choices show their preview as the result.
            ghost.setItem(station.inputs(), station.preview(level, card));
        }
    }

    /** Writes the card back to the hand item as it is now. */
    private void save(Player player) {
        if (player.level().isClientSide()) {
            return;
        }
        ItemStack held = player.getItemInHand(hand);
        // Nothing is written if the hand no longer holds a recipe card.
        if (!held.is(ModItems.RECIPE_CARD.get())) {
            return;
        }
        held.set(ModDataComponents.RECIPE_CARD.get(), current());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicks never move stacks in this menu.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // A double-click collect never pulls from ghost slots.
        return !isGhost(slot) && super.canTakeItemForPickAll(stack, slot);
    }

    /** Whether a drag may spread onto this slot. */
    public boolean canDragTo(Slot slot) {
        return !isGhost(slot);
    }

    @Override
    public boolean stillValid(Player player) {
        // The editor closes once the hand no longer holds a recipe card.
        return player.getItemInHand(hand).is(ModItems.RECIPE_CARD.get());
    }

    /** A display-only slot: nothing can be placed in it or taken from it. */
    private static final class GhostSlot extends Slot {
        GhostSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
