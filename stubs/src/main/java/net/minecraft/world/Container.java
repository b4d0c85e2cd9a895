// Stand-in of the game's Container for running the mod here (see README: stubs/).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container extends Iterable<ItemStack> {
    int getContainerSize();
    boolean isEmpty();
    ItemStack getItem(int slot);
    ItemStack removeItem(int slot, int amount);
    ItemStack removeItemNoUpdate(int slot);
    void setItem(int slot, ItemStack stack);
    void setChanged();
    /**
     * Default true for every player, unlike the game's Container, where stillValid has no default
     * and each container must decide.
     */
    default boolean stillValid(Player player) { return true; }
    void clearContent();

    default int getMaxStackSize() { return 99; }
    default int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    default void startOpen(Player player) {}
    default void stopOpen(Player player) {}
    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }
    default boolean canTakeItem(Container target, int slot, ItemStack stack) { return true; }

    default int countItem(Item item) {
        int n = 0;
        for (ItemStack s : this) if (s.is(item)) n += s.getCount();
        return n;
    }

    @Override
    default java.util.Iterator<ItemStack> iterator() {
        return new java.util.Iterator<>() {
            int i;
            public boolean hasNext() { return i < getContainerSize(); }
            public ItemStack next() { return getItem(i++); }
        };
    }

    static ItemStack removeItem(java.util.List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    static ItemStack takeItem(java.util.List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
