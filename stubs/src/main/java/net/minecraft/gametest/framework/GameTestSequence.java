// Stand-in of the game's GameTestSequence for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

/**
 * Steps run one after the other; a step that throws GameTestAssertException is tried again on the
 * next tick. When the test's tick cap runs out, the waiting step's failure fails the test.
 */
public class GameTestSequence {
    private final GameTestInfo parent;
    private final List<Step> events = new ArrayList<>();
    private long lastTick;

    private record Step(Long expectedDelay, Runnable assertion) {}

    GameTestSequence(GameTestInfo parent) {
        this.parent = parent;
        this.lastTick = parent.getTick();
    }

    public GameTestSequence thenWaitUntil(Runnable assertion) {
        events.add(new Step(null, assertion));
        return this;
    }

    public GameTestSequence thenWaitUntil(long expectedDelay, Runnable assertion) {
        events.add(new Step(expectedDelay, assertion));
        return this;
    }

    public GameTestSequence thenIdle(int delta) { return thenExecuteFor(delta, () -> {}); }

    public GameTestSequence thenExecute(Runnable action) {
        events.add(new Step(null, () -> executeWithoutFail(action)));
        return this;
    }

    public GameTestSequence thenExecuteAfter(int delta, Runnable after) {
        events.add(new Step(null, () -> {
            if (parent.getTick() < lastTick + delta) throw notYet();
            executeWithoutFail(after);
        }));
        return this;
    }

    public GameTestSequence thenExecuteFor(int delta, Runnable check) {
        events.add(new Step(null, () -> {
            if (parent.getTick() < lastTick + delta) {
                executeWithoutFail(check);
                throw notYet();
            }
        }));
        return this;
    }

    public void thenSucceed() { events.add(new Step(null, parent::succeed)); }

    public void thenFail(Supplier<GameTestException> e) { events.add(new Step(null, () -> parent.fail(e.get()))); }

    private GameTestAssertException notYet() {
        return new GameTestAssertException(Component.literal("Test timed out before sequence completed"), (int) parent.getTick());
    }

    /** An assertion failing inside an executed step fails the test at once. */
    private void executeWithoutFail(Runnable action) {
        try {
            action.run();
        } catch (GameTestAssertException e) {
            parent.fail(e);
        }
    }

    void tickAndContinue(long tick) {
        try {
            tick(tick);
        } catch (GameTestAssertException ignored) {
            // still waiting
        }
    }

    void tickAndFailIfNotComplete(long tick) {
        try {
            tick(tick);
        } catch (GameTestAssertException e) {
            parent.fail(e);
        }
    }

    boolean isComplete() { return events.isEmpty(); }

    private void tick(long tick) {
        Iterator<Step> it = events.iterator();
        while (it.hasNext() && !parent.isDone()) {
            Step step = it.next();
            step.assertion().run();
            it.remove();
            long delta = tick - lastTick;
            long before = lastTick;
            lastTick = tick;
            if (step.expectedDelay() != null && step.expectedDelay() != delta) {
                parent.fail(new GameTestAssertException(Component.literal("Succeeded in invalid tick: expected "
                        + (before + step.expectedDelay()) + ", but current tick is " + tick), (int) tick));
                break;
            }
        }
    }
}
