// Stand-in of NeoForge's ResourceHandler for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Indexed storage of resources; changes happen inside a transaction and roll back with it. */
public interface ResourceHandler<T extends Resource> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    default int getAmountAsInt(int index) { return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong(index)); }

    long getCapacityAsLong(int index, T resource);

    default int getCapacityAsInt(int index, T resource) { return (int) Math.min(Integer.MAX_VALUE, getCapacityAsLong(index, resource)); }

    boolean isValid(int index, T resource);

    int insert(int index, T resource, int amount, TransactionContext transaction);

    int extract(int index, T resource, int amount, TransactionContext transaction);

    /** Inserts into the indices in order; returns the amount inserted. */
    default int insert(T resource, int amount, TransactionContext transaction) {
        // This stub returns 0 for an empty resource or an amount below 1, and so does extract
        // below; NeoForge throws on an empty resource or a negative amount.
        if (resource.isEmpty() || amount <= 0) return 0;
        int inserted = 0;
        for (int i = 0; i < size() && inserted < amount; i++) inserted += insert(i, resource, amount - inserted, transaction);
        return inserted;
    }

    /** Extracts from the indices in order; returns the amount extracted. */
    default int extract(T resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0) return 0;
        int extracted = 0;
        for (int i = 0; i < size() && extracted < amount; i++) extracted += extract(i, resource, amount - extracted, transaction);
        return extracted;
    }
}
