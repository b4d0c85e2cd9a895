// Stand-in of the game's Inventory for running the mod here (see README: stubs/).
package net.minecraft.world.entity.player;

import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Slots 0-35 main (0-8 hotbar), 36-39 armour feet..head, 40 offhand, 41 body, 42 saddle (the player's equipment). */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36, SELECTION_SIZE = 9, SLOT_OFFHAND = 40, SLOT_BODY_ARMOR = 41, SLOT_SADDLE = 42;
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST,
            EquipmentSlot.HEAD, EquipmentSlot.OFFHAND, EquipmentSlot.BODY, EquipmentSlot.SADDLE};
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final Player player;
    private final int selected = 0; // stand-in: nothing changes the selected hotbar slot

    public Inventory(Player player) {
        this.player = player;
    }

    public int getSelectedSlot() { return selected; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) {
        return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, stack) && dest.isStackable()
                && dest.getCount() < getMaxStackSize(dest);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    public boolean add(ItemStack stack) { return add(-1, stack); }

    /** Moves as much of the stack as fits (into the given slot, or anywhere for -1); true when something moved. */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        if (slot >= 0) {
            moveInto(slot, stack);
        } else {
            int i;
            while (!stack.isEmpty() && (i = getSlotWithRemainingSpace(stack)) >= 0) moveInto(i, stack);
            while (!stack.isEmpty() && (i = getFreeSlot()) >= 0) moveInto(i, stack);
        }
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private void moveInto(int slot, ItemStack stack) {
        ItemStack dest = getItem(slot);
        if (dest.isEmpty()) {
            int n = Math.min(stack.getCount(), getMaxStackSize(stack));
            setItem(slot, stack.split(n));
        } else if (ItemStack.isSameItemSameComponents(dest, stack)) {
            int n = Math.min(stack.getCount(), getMaxStackSize(dest) - dest.getCount());
            if (n > 0) {
                dest.grow(n);
                stack.shrink(n);
            }
        }
    }

    /** Puts the stack in the inventory; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack s : this) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }
    public boolean contains(TagKey<Item> tag) {
        for (ItemStack s : this) if (!s.isEmpty() && s.is(tag)) return true;
        return false;
    }
    public boolean contains(Predicate<ItemStack> predicate) {
        for (ItemStack s : this) if (predicate.test(s)) return true;
        return false;
    }

    @Override public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT.length; }
    @Override public boolean isEmpty() {
        for (ItemStack s : this) if (!s.isEmpty()) return false;
        return true;
    }
    @Override public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return slot < INVENTORY_SIZE ? items.get(slot) : player.getItemBySlot(EQUIPMENT[slot - INVENTORY_SIZE]);
    }
    @Override public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) player.setItemSlot(EQUIPMENT[slot - INVENTORY_SIZE], stack);
    }
    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        return s.isEmpty() || amount <= 0 ? ItemStack.EMPTY : s.split(amount);
    }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }
    /**
     * Does nothing in this stub; the game's inventory counts each change here.
     */
    @Override public void setChanged() {}
    @Override public boolean stillValid(Player player) { return player.isAlive(); }
    @Override public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }

    public Component getName() { return Component.translatable("container.inventory"); }
}
