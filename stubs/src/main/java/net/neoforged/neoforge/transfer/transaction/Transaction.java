// Stand-in of NeoForge's Transaction for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;
import org.jspecify.annotations.Nullable;

/**
 * A transaction of the current thread. Closing it without {@link #commit()} reverts every journal
 * that took a snapshot in it; committing hands the snapshots to the parent, or finishes them at the root.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<List<Transaction>> STACK = ThreadLocal.withInitial(ArrayList::new);

    private final @Nullable Transaction parent;
    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean open = true;

    private Transaction(@Nullable Transaction parent, int depth) {
        this.parent = parent;
        this.depth = depth;
    }

    /** Opens a root transaction (parent null) or one nested in the innermost open transaction. */
    public static Transaction open(@Nullable TransactionContext parent) {
        List<Transaction> stack = STACK.get();
        if (parent == null) {
            if (!stack.isEmpty()) throw new IllegalStateException("A root transaction is already open on this thread");
        } else if (stack.isEmpty() || stack.get(stack.size() - 1) != parent) {
            throw new IllegalStateException("Nested transactions must be opened in the innermost open transaction");
        }
        Transaction tx = new Transaction((Transaction) parent, stack.size());
        stack.add(tx);
        return tx;
    }

    @Override public int depth() { return depth; }

    void addJournal(SnapshotJournal<?> journal) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        journals.add(journal);
    }

    @Nullable Transaction parent() { return parent; }

    public void commit() { close(true); }

    /** Reverts the transaction unless it was committed. */
    @Override
    public void close() {
        if (open) close(false);
    }

    private void close(boolean commit) {
        List<Transaction> stack = STACK.get();
        if (!open) throw new IllegalStateException("Transaction is already closed");
        if (stack.isEmpty() || stack.get(stack.size() - 1) != this)
            throw new IllegalStateException("Only the innermost open transaction can be closed");
        open = false;
        stack.remove(stack.size() - 1);
        List<SnapshotJournal<?>> roots = new ArrayList<>();
        // Newest first, so that several journals over the same data end at the oldest state.
        for (int i = journals.size() - 1; i >= 0; i--) {
            if (journals.get(i).onClose(this, commit)) roots.add(journals.get(i));
        }
        for (int i = roots.size() - 1; i >= 0; i--) roots.get(i).finishRootCommit();
    }
}
