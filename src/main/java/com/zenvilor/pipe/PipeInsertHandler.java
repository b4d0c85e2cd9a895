/*
 * Exposes one pipe face as a single-slot item handler that stores nothing and forwards each insert
 * to the network's destinations. An insert must pass this face's filter and then each
 * destination's own filter. It is split round-robin across the destinations, starting at the
 * pipe's shared insert cursor. A per-thread depth counter limits nested forwarding when a
 * destination is itself another pipe face. Extraction always moves nothing.
 */
package com.zenvilor.pipe;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** The network face handler: inserted items are forwarded to the network's destinations. */
final class PipeInsertHandler implements ResourceHandler<ItemResource> {

    /** Per-thread forwarding depth — breaks insert chains through closed pipe loops. */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[]{0});

    private final PipeBlockEntity pipe;
    private final Direction side;
    /**
     * The block behind this face is left out of the targets, so items it offers are never handed
     * back to it.
     */
    private final BlockPos from;

    PipeInsertHandler(PipeBlockEntity pipe, Direction side) {
        this.pipe = pipe;
        this.side = side;
        this.from = pipe.getBlockPos().relative(side);
    }

    @Override public int size() { return 1; }
    @Override public ItemResource getResource(int index) { return ItemResource.EMPTY; }
    @Override public long getAmountAsLong(int index) { return 0; }

    /**
     * With no storage of its own, the handler reports a full stack of the resource, or the default
     * stack size for the empty resource.
     */
    @Override public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? Item.DEFAULT_MAX_STACK_SIZE : resource.getMaxStackSize();
    }

    @Override public boolean isValid(int index, ItemResource resource) {
        return pipe.accepts(side, resource);
    }

    @Override public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        Level level = pipe.getLevel();
        if (level == null || pipe.isRemoved() || resource.isEmpty() || amount <= 0) return 0;
        if (!pipe.accepts(side, resource)) return 0; // the face's own filter

        int[] depth = DEPTH.get();
        // The outermost insert runs at depth 0, so three nested levels (0, 1, 2) forward and a
        // fourth nested call returns 0.
        if (depth[0] > 2) return 0; // pipe loop: break the chain, the item stays with the source
        depth[0]++;
        try {
            List<PipeNetwork.Destination> targets = pipe.destinationsExcept(from);
            int n = targets.size();
            if (n == 0) return 0;

            // Forward through the targets' face capabilities, inside the caller's transaction.
            int start = pipe.nextInsertIndex(n);
            int inserted = 0;
            for (int i = 0; i < n && inserted < amount; i++) {
                PipeNetwork.Destination d = targets.get((start + i) % n);
                if (!d.accepts(resource)) continue;
                ResourceHandler<ItemResource> target = level.getCapability(Capabilities.Item.BLOCK, d.pos(), d.face());
                if (target == null) continue;
                // Each target is offered only what is still left, and every insert joins the
                // caller's transaction, so aborting it undoes them all.
                inserted += target.insert(resource, amount - inserted, transaction);
            }
            return inserted;
        } finally {
            // Running the decrement in finally keeps the depth balanced even when a target's
            // insert throws.
            depth[0]--;
        }
    }

    @Override public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        return 0; // network faces don't extract
    }
}
