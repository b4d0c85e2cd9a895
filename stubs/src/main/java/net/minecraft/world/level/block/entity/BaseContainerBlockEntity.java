// Stand-in of the game's BaseContainerBlockEntity for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.entity;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A block entity holding a fixed row of item slots. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private static final Codec<List<ItemStack>> ITEMS_CODEC = ItemStack.OPTIONAL_CODEC.listOf();

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected abstract NonNullList<ItemStack> getItems();

    @Override public int getContainerSize() { return getItems().size(); }
    @Override public boolean isEmpty() {
        for (ItemStack s : getItems()) if (!s.isEmpty()) return false;
        return true;
    }
    @Override public ItemStack getItem(int slot) { return getItems().get(slot); }
    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack s = Container.removeItem(getItems(), slot, amount);
        if (!s.isEmpty()) setChanged();
        return s;
    }
    @Override public ItemStack removeItemNoUpdate(int slot) { return Container.takeItem(getItems(), slot); }
    @Override public void setItem(int slot, ItemStack stack) {
        getItems().set(slot, stack);
        setChanged();
    }
    @Override public void clearContent() { for (int i = 0; i < getItems().size(); i++) getItems().set(i, ItemStack.EMPTY); }

    /** The slots as one list under "Items" (empty slots included). */
    protected void saveItems(ValueOutput output) { output.store("Items", ITEMS_CODEC, List.copyOf(getItems())); }
    protected void loadItems(ValueInput input) {
        clearContent();
        input.read("Items", ITEMS_CODEC).ifPresent(list -> {
            for (int i = 0; i < list.size() && i < getItems().size(); i++) getItems().set(i, list.get(i));
        });
    }
    /**
     * Only the slots are written here; the game's class also saves the custom name and lock of the
     * container, which this stub neither keeps nor writes.
     */
    @Override protected void saveAdditional(ValueOutput output) { super.saveAdditional(output); saveItems(output); }
    @Override protected void loadAdditional(ValueInput input) { super.loadAdditional(input); loadItems(input); }
}
