package com.zenvilor.zone;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A zone's staging buffer plus its view of the containers adjacent to the controller.
 *
 * <p>{@link #extractor()} exposes the buffer as an extract-only Transfer-API handler. The only way items
 * enter the buffer is {@link #output}, which first offers them to the adjacent containers.
 *
 * <p>{@link #flushAndCheckBlocked} pushes the buffer into the adjacent containers, last stack first, and
 * reports whether the buffer is still at or above its limit.
 */
public final class ZoneInventory {

    /** Buffer codec: a list of optional item stacks. */
    public static final Codec<List<ItemStack>> BUFFER_CODEC = ItemStack.OPTIONAL_CODEC.listOf();

    /** Number of buffered stacks at which the zone counts as blocked. */
    private static final int BUFFER_LIMIT = 9;

    private final ZoneControllerBlockEntity owner;
    /** The buffer as an ordinary, mergeable list of stacks. */
    private final List<ItemStack> buffer = new ArrayList<>();
    /**
     * A single instance, so every transaction through extractor() shares one snapshot journal.
     */
    private final BufferExtractor extractor = new BufferExtractor();

    public ZoneInventory(ZoneControllerBlockEntity owner) {
        this.owner = owner;
    }

    /**
     * The first stack matching the predicate, or {@code EMPTY}. Buffer first, then the adjacent containers.
     * Returns copies.
     */
    public ItemStack find(Predicate<ItemStack> filter) {
        for (ItemStack s : buffer) {
            if (!s.isEmpty() && filter.test(s)) return s.copy();
        }
        for (ResourceHandler<ItemResource> h : handlers()) {
            for (int i = 0; i < h.size(); i++) {
                ItemResource r = h.getResource(i);
                if (!r.isEmpty()) {
                    // The stack is built from the slot's resource and amount, not taken from the
                    // container, so nothing is removed.
                    ItemStack s = r.toStack(h.getAmountAsInt(i));
                    if (filter.test(s)) return s;
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Every non-empty stack this zone can see: the buffer first, then whatever adjacent containers hold.
     * Returns freshly built copies.
     */
    public List<ItemStack> stacks() {
        List<ItemStack> all = new ArrayList<>();
        for (ItemStack s : buffer) {
            if (!s.isEmpty()) all.add(s.copy());
        }
        for (ResourceHandler<ItemResource> h : handlers()) {
            for (int i = 0; i < h.size(); i++) {
                ItemResource r = h.getResource(i);
                if (!r.isEmpty()) all.add(r.toStack(h.getAmountAsInt(i)));
            }
        }
        return all;
    }

    /** How many items around the zone match the predicate: the buffer plus every adjacent container. */
    public int count(Predicate<ItemStack> filter) {
        int total = 0;
        for (ItemStack s : buffer) {
            if (!s.isEmpty() && filter.test(s)) total += s.getCount();
        }
        for (ResourceHandler<ItemResource> h : handlers()) {
            for (int i = 0; i < h.size(); i++) {
                ItemResource r = h.getResource(i);
                // The predicate sees a one-item stack, while the count comes from the slot amount,
                // so count-based filters always see 1.
                if (!r.isEmpty() && filter.test(r.toStack())) total += h.getAmountAsInt(i);
            }
        }
        return total;
    }

    /** The external container handlers adjacent to the controller — the zone's "attached container". */
    public List<ResourceHandler<ItemResource>> handlers() {
        Level level = owner.getLevel();
        List<ResourceHandler<ItemResource>> list = new ArrayList<>(6);
        if (level == null) return list;
        BlockPos pos = owner.getBlockPos();
        // Up to six neighbours, each asked for its item handler on the side facing the controller.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            // isLoaded first: don't load a neighbor chunk just to ask whether it holds items.
            if (!level.isLoaded(n)) continue;
            // Another zone controller next door is not treated as a container.
            if (level.getBlockEntity(n) instanceof ZoneControllerBlockEntity) continue;
            var h = level.getCapability(Capabilities.Item.BLOCK, n, d.getOpposite());
            if (h != null) list.add(h);
        }
        return list;
    }

    public boolean hasContainer() {
        return !handlers().isEmpty();
    }

    /**
     * Deliver a produced stack: the adjacent containers get it first, and only the remainder goes into the
     * buffer, merged into partial stacks of the same kind before new entries are added.
     */
    public void output(ItemStack stack) {
        if (stack.isEmpty()) return;
        // Adjacent containers get first pick: only what they refuse accumulates in the buffer.
        stack = insert(stack.copy());
        if (stack.isEmpty()) return;
        ItemStack rest = stack;
        // Merge the leftover into partial stacks of the same kind.
        for (ItemStack s : buffer) {
            if (rest.isEmpty()) break;
            if (!ItemStack.isSameItemSameComponents(s, rest)) continue;
            // Example: a partial of 60 with a max of 64 and a leftover of 10 moves 4, and the
            // remaining 6 goes on to the next partial.
            int moved = Math.min(rest.getCount(), s.getMaxStackSize() - s.getCount());
            // Full stacks of the same kind are skipped, not grown past their max.
            if (moved <= 0) continue;
            s.grow(moved);
            rest.shrink(moved);
        }
        // Output never refuses items, so the buffer can grow past BUFFER_LIMIT. That is only
        // reported, never enforced.
        if (!rest.isEmpty()) buffer.add(rest);
        owner.setChanged();
    }

    /**
     * Push the stack into the adjacent containers as far as they will take it, returning whatever they
     * would not.
     */
    private ItemStack insert(ItemStack stack) {
        for (ResourceHandler<ItemResource> h : handlers()) {
            // This is a real insertion with no enclosing transaction, so every accepted item
            // leaves the stack at once.
            stack = ItemUtil.insertItemReturnRemaining(h, stack, false, null);
            if (stack.isEmpty()) {
                break;
            }
        }
        return stack;
    }

    /**
     * Flush the buffer into the adjacent containers and report whether the zone is blocked, i.e. whether
     * the buffer still holds at least {@link #BUFFER_LIMIT} stacks.
     */
    public boolean flushAndCheckBlocked() {
        // An empty buffer is never blocked, and no neighbours are queried.
        if (buffer.isEmpty()) return false;

        // Last stack first, so removals don't shift the indices still to visit.
        List<ResourceHandler<ItemResource>> hs = handlers();
        // With no container attached nothing moves, but the blocked check below still runs.
        if (!hs.isEmpty()) {
            for (int i = buffer.size() - 1; i >= 0; i--) {
                ItemStack s = buffer.get(i);
                for (ResourceHandler<ItemResource> h : hs) {
                    s = ItemUtil.insertItemReturnRemaining(h, s, false, null);
                    if (s.isEmpty()) {
                        break;
                    }
                }
                if (s.isEmpty()) {
                    buffer.remove(i);
                } else {
                    buffer.set(i, s);
                }
            }
            // Marked changed whenever containers exist, even if none of them took anything.
            owner.setChanged();
        }
        // Drops empties that reached the live list by other paths, so the limit counts only real
        // stacks.
        buffer.removeIf(ItemStack::isEmpty);
        // The limit counts entries, not items: nine one-item stacks block just like nine full
        // ones.
        return buffer.size() >= BUFFER_LIMIT;
    }

    /**
     * Take up to {@code count} items matching the predicate out of the zone: the buffer first, then the
     * adjacent containers via the Transfer API. Returns empty when there are none.
     */
    public ItemStack extract(Predicate<ItemStack> filter, int count) {
        for (int i = 0; i < buffer.size(); i++) {
            ItemStack s = buffer.get(i);
            if (!s.isEmpty() && filter.test(s)) {
                // split shrinks the buffered stack in place. A call takes from one entry only:
                // asking 16 from an entry of 10 returns 10.
                ItemStack got = s.split(Math.min(count, s.getCount()));
                // Removing inside the loop is fine because the method returns right after.
                if (s.isEmpty()) buffer.remove(i);
                owner.setChanged();
                return got;
            }
        }
        // Nothing suitable buffered: pull from the first adjacent container that has a match.
        for (ResourceHandler<ItemResource> h : handlers()) {
            ResourceStack<ItemResource> got = ResourceHandlerUtil.extractFirst(
                    h, r -> filter.test(r.toStack()), count, null);
            // No match in this container shows up as null or a zero amount, and the next container
            // is tried.
            if (got != null && got.amount() > 0) {
                return got.resource().toStack(got.amount());
            }
        }
        return ItemStack.EMPTY;
    }

    /** Live, mutable buffer. */
    public List<ItemStack> buffer() {
        // Changes made through this list do not mark the owner changed.
        return buffer;
    }

    /** The Transfer-API face of the buffer. */
    public ResourceHandler<ItemResource> extractor() {
        return extractor;
    }

    /** Restore the buffer wholesale: replace contents, dropping empties. */
    public void load(List<ItemStack> stacks) {
        buffer.clear();
        // Empties are filtered out, and the owner is not marked changed.
        stacks.stream().filter(s -> !s.isEmpty()).forEach(buffer::add);
    }

    /**
     * The Transfer-API face of the buffer. Extract-only and transactional: a reverted transaction restores
     * the buffer from its snapshot.
     */
    private final class BufferExtractor extends SnapshotJournal<List<ItemStack>> implements ResourceHandler<ItemResource> {

        @Override
        public int size() {
            return buffer.size();
        }

        @Override
        public ItemResource getResource(int index) {
            // Indices past the end read as empty instead of throwing.
            return index < buffer.size() ? ItemResource.of(buffer.get(index)) : ItemResource.EMPTY;
        }

        @Override
        public long getAmountAsLong(int index) {
            return index < buffer.size() ? buffer.get(index).getCount() : 0;
        }

        @Override
        public long getCapacityAsLong(int index, ItemResource resource) {
            // Zero capacity and isValid returning false both tell callers nothing can go in.
            return 0;
        }

        @Override
        public boolean isValid(int index, ItemResource resource) {
            return false; // never insertable from outside
        }

        @Override
        public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
            return 0; // insertion is refused
        }

        @Override
        public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
            if (index >= buffer.size() || resource.isEmpty() || amount <= 0) return 0;
            ItemStack s = buffer.get(index);
            // matches compares item and components. The buffered count does not matter here.
            if (s.isEmpty() || !resource.matches(s)) return 0;
            int taken = Math.min(amount, s.getCount());
            // The snapshot must be taken before the buffer is touched, so that a revert restores
            // the earlier state.
            updateSnapshots(transaction);
            // A shrunken copy replaces the entry. An emptied entry stays in place, so indices hold
            // steady for the rest of the transaction.
            buffer.set(index, s.copyWithCount(s.getCount() - taken));
            return taken;
        }

        @Override
        protected List<ItemStack> createSnapshot() {
            List<ItemStack> copy = new ArrayList<>(buffer.size());
            // Deep copies, because output and extract change buffered stacks in place and would
            // otherwise change the snapshot too.
            for (ItemStack s : buffer) copy.add(s.copy());
            return copy;
        }

        @Override
        protected void revertToSnapshot(List<ItemStack> snapshot) {
            buffer.clear();
            // The snapshot's copies become the live entries.
            buffer.addAll(snapshot);
        }

        @Override
        protected void onRootCommit(List<ItemStack> originalState) {
            // Drop stacks emptied by the committed extraction.
            buffer.removeIf(ItemStack::isEmpty);
            // Only the outermost commit marks the owner changed. Nested or reverted transactions
            // do not.
            owner.setChanged();
        }
    }
}
