// Stand-in of the game's AbstractContainerMenu for running the mod here (see README: stubs/).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

// A server menu shown by a client sends it the slots and data slots that changed since the last send.
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private @Nullable ContainerSynchronizer synchronizer;
    /** What the client was last sent; null where nothing was sent yet. */
    private ItemStack[] remoteSlots = new ItemStack[0];
    private Integer[] remoteDataSlots = new Integer[0];

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addInventoryHotbarSlots(Container inventory, int left, int top) {
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, left + i * 18, top));
    }

    protected void addInventoryExtendedSlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + (row + 1) * 9, left + col * 18, top + row * 18));
    }

    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        addInventoryExtendedSlots(inventory, left, top);
        addInventoryHotbarSlots(inventory, left, top + 58);
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> out = NonNullList.create();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        remoteSlots = new ItemStack[slots.size()];
        remoteDataSlots = new Integer[dataSlots.size()];
        broadcastChanges();
    }

    /**
     * This stub never sends the carried stack; the game's broadcast also sends it to the client
     * whenever it changes.
     */
    public void broadcastChanges() {
        if (synchronizer == null) return;
        for (int i = 0; i < remoteSlots.length; i++) {
            ItemStack now = slots.get(i).getItem();
            if (remoteSlots[i] == null || !ItemStack.matches(remoteSlots[i], now)) synchronizer.sendSlotChange(this, i, remoteSlots[i] = now.copy());
        }
        for (int i = 0; i < remoteDataSlots.length; i++) {
            int now = dataSlots.get(i).get();
            if (remoteDataSlots[i] == null || remoteDataSlots[i] != now) synchronizer.sendDataChange(this, i, remoteDataSlots[i] = now);
        }
    }

    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public void slotsChanged(Container container) { broadcastChanges(); }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    public boolean canDragTo(Slot slot) { return true; }

    public void removed(Player player) {
        // Runs for any player and always puts the stack back in this stub; the game does this only
        // for a server player, and drops the stack instead when that player is removed or has
        // disconnected.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    // Plain form of the game's click handling (no drag painting, no creative clone).
    private void doClick(int slotId, int button, ClickType type, Player player) {
        Inventory inv = player.getInventory();
        if (type == ClickType.PICKUP && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) carried = ItemStack.EMPTY;
                }
                return;
            }
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            // This stub skips the stacked-on behaviour of items such as bundles; the game lets the
            // slot item and the carried item handle the click first.
            if (inSlot.isEmpty()) {
                if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int n = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    slot.tryRemove(n, Integer.MAX_VALUE, player).ifPresent(s -> { carried = s; slot.onTake(player, s); });
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack old = inSlot;
                        slot.setByPlayer(carried);
                        carried = old;
                        slot.onTake(player, old);
                    }
                } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player)
                            .ifPresent(s -> { carried.grow(s.getCount()); slot.onTake(player, s); });
                }
            }
            slot.setChanged();
        } else if (type == ClickType.QUICK_MOVE && (button == 0 || button == 1)) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
        } else if (type == ClickType.SWAP && (button >= 0 && button < 9 || button == 40)) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            ItemStack fromInv = inv.getItem(button);
            ItemStack inSlot = slot.getItem();
            if (fromInv.isEmpty() && inSlot.isEmpty()) return;
            if (fromInv.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inv.setItem(button, inSlot);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, inSlot);
                }
            } else if (inSlot.isEmpty()) {
                if (slot.mayPlace(fromInv)) {
                    int max = slot.getMaxStackSize(fromInv);
                    if (fromInv.getCount() > max) slot.setByPlayer(fromInv.split(max));
                    else { inv.setItem(button, ItemStack.EMPTY); slot.setByPlayer(fromInv); }
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(fromInv) && fromInv.getCount() <= slot.getMaxStackSize(fromInv)) {
                slot.setByPlayer(fromInv);
                inv.setItem(button, inSlot);
                slot.onTake(player, inSlot);
            }
        } else if (type == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack taken = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!taken.isEmpty()) player.drop(taken, true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clicked = slots.get(slotId);
            if (carried.isEmpty() || clicked.hasItem() && clicked.mayPickup(player)) return;
            for (int pass = 0; pass < 2; pass++) {
                // This stub always scans from the first slot; the game scans from the last slot
                // backwards when button is 1.
                for (Slot s : slots) {
                    if (carried.getCount() >= carried.getMaxStackSize()) return;
                    ItemStack st = s.getItem();
                    if (!st.isEmpty() && ItemStack.isSameItemSameComponents(st, carried) && s.mayPickup(player)
                            && canTakeItemForPickAll(carried, s) && (pass == 1 || st.getCount() != st.getMaxStackSize())) {
                        ItemStack got = s.safeTake(st.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                        carried.grow(got.getCount());
                    }
                }
            }
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean backwards) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(backwards ? end - 1 - k : start + k);
                ItemStack in = slot.getItem();
                if (!in.isEmpty() && ItemStack.isSameItemSameComponents(stack, in)) {
                    int max = slot.getMaxStackSize(in);
                    int n = Math.min(stack.getCount(), max - in.getCount());
                    if (n > 0) {
                        stack.shrink(n);
                        in.grow(n);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        // Here the rest is spread over every empty slot in the range; the game puts it into the
        // first empty slot that accepts it and stops there.
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(backwards ? end - 1 - k : start + k);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                moved = true;
            }
        }
        return moved;
    }
}
