// Stand-in of NeoForge's TransactionContext for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer.transaction;

/** An open transaction, as handed to the handlers. */
public sealed interface TransactionContext permits Transaction {
    /** 0 for a root transaction, parent depth + 1 for a nested one. */
    int depth();
}
