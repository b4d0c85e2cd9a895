// Stand-in of the game's GameTestInfo for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

/** One run of a test: its arena in the level, its clock, scheduled actions, sequences and result. */
public class GameTestInfo {
    private final Holder.Reference<GameTestInstance> test;
    private final ServerLevel level;
    private final BlockPos origin;
    private final Vec3i size;
    private final List<GameTestListener> listeners = new ArrayList<>();
    private final List<Scheduled> scheduled = new ArrayList<>();
    final List<GameTestSequence> sequences = new ArrayList<>();
    private long startTick;
    private long tickCount;
    private boolean started;
    private boolean done;
    private @Nullable GameTestException error;
    private @Nullable Object environmentState;

    private record Scheduled(long tick, Runnable action) {}

    public GameTestInfo(Holder.Reference<GameTestInstance> test, ServerLevel level, BlockPos origin, Vec3i size) {
        this.test = test;
        this.level = level;
        this.origin = origin.immutable();
        this.size = size;
    }

    public GameTestInstance getTest() { return test.value(); }
    public Identifier id() { return test.key().identifier(); }
    public String getTestName() { return id().toString(); }
    public ServerLevel getLevel() { return level; }
    public BlockPos getTestOrigin() { return origin; }
    public Vec3i getStructureSize() { return size; }
    public long getTick() { return tickCount; }
    public int getTimeoutTicks() { return getTest().maxTicks(); }
    public boolean isRequired() { return getTest().required(); }
    public boolean isDone() { return done; }
    public boolean hasSucceeded() { return done && error == null; }
    public boolean hasFailed() { return error != null; }
    public @Nullable GameTestException getError() { return error; }

    /**
     * The bounds here come straight from the origin and the size, with no rotation. In the game, a
     * test's structure can be placed rotated.
     */
    public AABB getStructureBounds() {
        return new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ());
    }

    public void addListener(GameTestListener listener) { listeners.add(listener); }

    void setRunAtTickTime(long tick, Runnable action) { scheduled.add(new Scheduled(tick, action)); }

    GameTestSequence createSequence() {
        GameTestSequence sequence = new GameTestSequence(this);
        sequences.add(sequence);
        return sequence;
    }

    /** The arena is ready: applies the environment and starts the clock (after the setup ticks). */
    void prepare(GameTestRunner runner) {
        environmentState = getTest().batch().value().setup(level);
        startTick = level.getGameTime() + 1 + getTest().setupTicks();
        for (GameTestListener l : List.copyOf(listeners)) l.testStructureLoaded(this);
    }

    /** Undoes the environment (game rules...). */
    void finishEnvironment() {
        if (environmentState != null) getTest().batch().value().teardown(level, environmentState);
        environmentState = null;
    }

    public void tick(GameTestRunner runner) {
        if (done) return;
        try {
            tickInternal();
        } catch (GameTestException e) {
            fail(e);
        } catch (RuntimeException | AssertionError | StackOverflowError e) {
            fail(new UnknownGameTestException(e));
        }
        if (done) tellListeners(runner);
    }

    /** A listener that throws does not keep the others from being told. */
    private void tellListeners(GameTestRunner runner) {
        for (GameTestListener l : List.copyOf(listeners)) {
            try {
                if (error != null) l.testFailed(this, runner);
                else l.testPassed(this, runner);
            } catch (RuntimeException e) {
                System.err.println("A listener of " + getTestName() + " threw: " + e);
            }
        }
    }

    private void tickInternal() {
        tickCount = level.getGameTime() - startTick;
        if (tickCount < 0) return;
        if (!started) {
            started = true;
            try {
                getTest().run(new GameTestHelper(this));
            } catch (GameTestException e) {
                fail(e);
            } catch (RuntimeException e) {
                fail(new UnknownGameTestException(e));
            }
        }
        for (Scheduled s : List.copyOf(scheduled)) {
            if (done) return;
            if (s.tick() <= tickCount) {
                scheduled.remove(s);
                try {
                    s.action().run();
                } catch (GameTestException e) {
                    fail(e);
                } catch (RuntimeException e) {
                    fail(new UnknownGameTestException(e));
                }
            }
        }
        if (done) return;
        if (tickCount > getTimeoutTicks()) {
            if (sequences.isEmpty()) {
                fail(new GameTestTimeoutException(Component.literal("Didn't succeed or fail within " + getTimeoutTicks() + " ticks")));
            } else {
                for (GameTestSequence s : List.copyOf(sequences)) s.tickAndFailIfNotComplete(tickCount);
                if (error == null) fail(new GameTestTimeoutException(Component.literal("No sequences finished")));
            }
        } else {
            for (GameTestSequence s : List.copyOf(sequences)) s.tickAndContinue(tickCount);
        }
    }

    /** Passes the test and removes the entities of its arena. */
    public void succeed() {
        if (done) return;
        done = true;
        for (Entity e : level.getEntitiesOfClass(Entity.class, getStructureBounds().inflate(1.0), e -> !(e instanceof Player)))
            e.remove(Entity.RemovalReason.DISCARDED);
    }

    /** Fails the test from outside its own tick (the server tick threw) and tells the listeners. */
    void abort(GameTestException exception, GameTestRunner runner) {
        if (done) return;
        fail(exception);
        tellListeners(runner);
    }

    public void fail(GameTestException exception) {
        if (done) return;
        done = true;
        error = exception;
    }

    public void fail(Component message) { fail(new GameTestAssertException(message, (int) tickCount)); }

    @Override public String toString() { return getTestName(); }
}
