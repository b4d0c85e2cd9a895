// Stand-in of NeoForge's ResourceHandlerUtil for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer;

import java.util.function.Predicate;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.jspecify.annotations.Nullable;

public final class ResourceHandlerUtil {
    /** Moves up to {@code amount} of the resources passing the filter; returns the amount moved. */
    public static <T extends Resource> int move(ResourceHandler<T> from, ResourceHandler<T> to, Predicate<T> filter, int amount,
            @Nullable TransactionContext transaction) {
        int moved = 0;
        try (Transaction tx = Transaction.open(transaction)) {
            for (int i = 0; i < from.size() && moved < amount; i++) {
                T resource = from.getResource(i);
                if (resource.isEmpty() || !filter.test(resource)) continue;
                int available;
                try (Transaction sim = Transaction.open(tx)) {
                    available = from.extract(i, resource, amount - moved, sim);
                }
                if (available <= 0) continue;
                try (Transaction step = Transaction.open(tx)) {
                    int accepted = to.insert(resource, available, step);
                    if (accepted > 0 && from.extract(i, resource, accepted, step) == accepted) {
                        moved += accepted;
                        step.commit();
                    }
                }
            }
            tx.commit();
        }
        return moved;
    }

    /** Extracts up to {@code amount} of the first resource passing the filter; null if none. */
    public static <T extends Resource> @Nullable ResourceStack<T> extractFirst(ResourceHandler<T> handler, Predicate<T> filter, int amount,
            @Nullable TransactionContext transaction) {
        if (amount <= 0) return null;
        try (Transaction tx = Transaction.open(transaction)) {
            for (int i = 0; i < handler.size(); i++) {
                T resource = handler.getResource(i);
                if (resource.isEmpty() || !filter.test(resource)) continue;
                int extracted = handler.extract(resource, amount, tx);
                if (extracted > 0) {
                    tx.commit();
                    return new ResourceStack<>(resource, extracted);
                }
            }
        }
        return null;
    }

    private ResourceHandlerUtil() {}
}
