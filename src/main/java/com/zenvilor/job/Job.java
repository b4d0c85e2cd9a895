package com.zenvilor.job;

import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** A kind of work that a zone's workers perform, one task at a time. */
public interface Job {

    /** Tools this job will use. */
    boolean acceptsTool(ItemStack tool);

    /** Zone-aware variant; by default the same as {@link #acceptsTool(ItemStack)}. */
    default boolean acceptsTool(ZoneControllerBlockEntity zone, ItemStack tool) {
        // Override this to make tool choice depend on the zone.
        return acceptsTool(tool);
    }

    /** A new piece of work, or null. */
    @Nullable Task nextTask(ZoneControllerBlockEntity zone, Worker worker);

    /** Called when a worker starts a task. */
    default void start(ZoneControllerBlockEntity zone, Worker worker, Task task) {
    }

    int workTicks(ZoneControllerBlockEntity zone, Worker worker, Task task);

    /** Whether the task can still be carried out. */
    boolean isStillValid(ZoneControllerBlockEntity zone, Task task);

    /** Called each tick while a task is being worked. */
    default void workTick(ZoneControllerBlockEntity zone, Worker worker, Task task) {
    }

    /** Whether a crack animation is shown while working. */
    default boolean showsCrack() {
        // GuardJob turns this off.
        return true;
    }

    /** The budget this task spends; by default one plus one per extra entry. */
    default int budgetCost(Task task) {
        // For example, a task with two extra entries costs 3.
        return 1 + task.extra().size();
    }

    void complete(ZoneControllerBlockEntity zone, Worker worker, Task task);

    /** Let go of anything claimed for this task. */
    void release(Task task);

    /** Where an idle worker waits before its next task; null for none. */
    default @Nullable BlockPos restStand(ZoneControllerBlockEntity zone, Worker worker) {
        return null;
    }

    default void tick(ZoneControllerBlockEntity zone) {
    }

    void reset(ZoneControllerBlockEntity zone);

    /** An optional progress line; null shows nothing. */
    default @Nullable Component progress(ZoneControllerBlockEntity zone) {
        return null;
    }

    /** Adds status lines describing this job in the zone. */
    default void describeTo(ZoneControllerBlockEntity zone, Consumer<Component> lines) {
    }

    /**
     * Whatever this writes, load must be able to read back.
     */
    void save(ValueOutput out);

    /**
     * A job that saves nothing still has to restore its starting state here.
     */
    void load(ValueInput in);
}
