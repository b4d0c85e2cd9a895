// Stand-in of NeoForge's SnapshotJournal for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

/** Keeps one snapshot per transaction depth; an aborted transaction reverts to its snapshot. */
public abstract class SnapshotJournal<T> {
    private final List<T> snapshots = new ArrayList<>();
    private T rootSnapshot;

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    protected void releaseSnapshot(T snapshot) {}

    /** Called once the root transaction committed, with the state from before it. */
    protected void onRootCommit(T originalState) {}

    /** Call before every change: takes this transaction's snapshot if not taken yet. */
    public void updateSnapshots(TransactionContext transaction) {
        int depth = transaction.depth();
        while (snapshots.size() <= depth) snapshots.add(null);
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            ((Transaction) transaction).addJournal(this);
        }
    }

    /** Returns true when the root committed (then {@link #finishRootCommit} follows). */
    boolean onClose(Transaction transaction, boolean committed) {
        int depth = transaction.depth();
        T snapshot = snapshots.set(depth, null);
        if (!committed) {
            revertToSnapshot(snapshot);
            releaseSnapshot(snapshot);
            return false;
        }
        if (depth > 0) {
            if (snapshots.get(depth - 1) == null) {
                snapshots.set(depth - 1, snapshot);
                transaction.parent().addJournal(this);
            } else {
                releaseSnapshot(snapshot);
            }
            return false;
        }
        rootSnapshot = snapshot;
        return true;
    }

    void finishRootCommit() {
        T snapshot = rootSnapshot;
        rootSnapshot = null;
        onRootCommit(snapshot);
        releaseSnapshot(snapshot);
    }
}
