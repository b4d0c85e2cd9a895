package com.zenvilor.zone;

import com.zenvilor.SAConfig;

/** A global per-tick block-interaction budget shared by all zones and workers. */
public final class WorkBudget {
    /**
     * The budget can go negative after the full-budget exception. Reset overwrites it with the
     * configured amount rather than adding to it.
     */
    private static int remaining;

    /** Refills the budget to the configured per-tick amount. */
    public static void reset() {
        remaining = SAConfig.GLOBAL_BLOCKS_PER_TICK.getAsInt();
    }

    /**
     * Consume {@code amount}; returns false (without consuming) if there isn't enough left,
     * unless the budget is still full.
     */
    public static boolean tryConsume(int amount) {
        // Allow at least one action even if it costs more than a full budget, so
        // expensive jobs still make progress instead of stalling forever.
        if (remaining < amount && remaining < SAConfig.GLOBAL_BLOCKS_PER_TICK.getAsInt()) {
            return false;
        }
        // For example, with 64 per tick, a cost of 100 on a full budget leaves -36, and positive
        // costs fail until the next reset.
        remaining -= amount;
        return true;
    }

    private WorkBudget() { }
}
