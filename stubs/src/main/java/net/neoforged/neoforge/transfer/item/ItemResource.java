// Stand-in of NeoForge's ItemResource for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.resource.Resource;

/** An item with its components, without a count. Held as a one-item prototype stack. */
public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) { this.prototype = prototype; }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    public static ItemResource of(ItemLike item) { return of(new ItemStack(item)); }

    @Override public boolean isEmpty() { return prototype.isEmpty(); }

    public Item getItem() { return prototype.getItem(); }
    public Holder<Item> getHolder() { return prototype.getItemHolder(); }
    public boolean is(Item item) { return prototype.is(item); }
    public boolean is(TagKey<Item> tag) { return prototype.is(tag); }
    public int getMaxStackSize() { return prototype.getMaxStackSize(); }

    /** Same item and same components as the stack (its count does not matter). */
    public boolean matches(ItemStack stack) {
        return isEmpty() ? stack.isEmpty() : ItemStack.isSameItemSameComponents(prototype, stack);
    }

    public ItemStack toStack() { return toStack(1); }

    public ItemStack toStack(int count) { return isEmpty() || count <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(count); }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ItemResource r && (isEmpty() ? r.isEmpty() : !r.isEmpty() && ItemStack.isSameItemSameComponents(prototype, r.prototype));
    }

    @Override public int hashCode() { return isEmpty() ? 0 : getItem().hashCode(); }

    @Override public String toString() { return isEmpty() ? "ItemResource[EMPTY]" : "ItemResource[" + prototype + "]"; }
}
