// Stand-in of NeoForge's VanillaContainerWrapper for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.jspecify.annotations.Nullable;

/**
 * A vanilla container as a handler. With a side and a {@link WorldlyContainer} only the slots of that
 * face are exposed, with the face's insert/extract rules (furnace top = input, bottom = result...).
 */
public class VanillaContainerWrapper extends SnapshotJournal<List<ItemStack>> implements ResourceHandler<ItemResource> {
    private final Container container;
    private final @Nullable Direction side;
    private final int[] slots;

    protected VanillaContainerWrapper(Container container, @Nullable Direction side) {
        this.container = container;
        this.side = container instanceof WorldlyContainer ? side : null;
        if (this.side != null) {
            slots = ((WorldlyContainer) container).getSlotsForFace(this.side);
        } else {
            slots = new int[container.getContainerSize()];
            for (int i = 0; i < slots.length; i++) slots[i] = i;
        }
    }

    public static ResourceHandler<ItemResource> of(Container container) { return new VanillaContainerWrapper(container, null); }

    /** The face's view of a worldly container; the whole container otherwise. */
    public static ResourceHandler<ItemResource> of(Container container, @Nullable Direction side) {
        return new VanillaContainerWrapper(container, side);
    }

    public Container getContainer() { return container; }

    @Override public int size() { return slots.length; }

    private ItemStack stack(int index) { return container.getItem(slots[index]); }

    @Override public ItemResource getResource(int index) { return ItemResource.of(stack(index)); }

    @Override public long getAmountAsLong(int index) { return stack(index).getCount(); }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? container.getMaxStackSize() : container.getMaxStackSize(resource.toStack());
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        ItemStack probe = resource.toStack();
        return container.canPlaceItem(slots[index], probe)
                && (side == null || ((WorldlyContainer) container).canPlaceItemThroughFace(slots[index], probe, side));
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || index < 0 || index >= slots.length || !isValid(index, resource)) return 0;
        ItemStack current = stack(index);
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        int room = (int) getCapacityAsLong(index, resource) - current.getCount();
        int inserted = Math.min(room, amount);
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        container.setItem(slots[index], resource.toStack(current.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || index < 0 || index >= slots.length) return 0;
        ItemStack current = stack(index);
        if (current.isEmpty() || !resource.matches(current)) return 0;
        if (side != null && !((WorldlyContainer) container).canTakeItemThroughFace(slots[index], current, side)) return 0;
        int extracted = Math.min(amount, current.getCount());
        updateSnapshots(transaction);
        container.setItem(slots[index], current.getCount() == extracted ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - extracted));
        return extracted;
    }

    @Override
    protected List<ItemStack> createSnapshot() {
        List<ItemStack> copy = new ArrayList<>(slots.length);
        for (int slot : slots) copy.add(container.getItem(slot).copy());
        return copy;
    }

    @Override
    protected void revertToSnapshot(List<ItemStack> snapshot) {
        for (int i = 0; i < slots.length; i++) container.setItem(slots[i], snapshot.get(i));
    }

    @Override
    protected void onRootCommit(List<ItemStack> originalState) { container.setChanged(); }
}
