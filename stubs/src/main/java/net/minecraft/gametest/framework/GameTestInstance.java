// Stand-in of the game's GameTestInstance for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import net.minecraft.core.Holder;

/** A registered game test: what to run, with its data (environment, structure, tick cap...). */
public abstract class GameTestInstance {
    private final TestData<Holder<TestEnvironmentDefinition>> info;

    protected GameTestInstance(TestData<Holder<TestEnvironmentDefinition>> info) { this.info = info; }

    public abstract void run(GameTestHelper helper);

    public TestData<Holder<TestEnvironmentDefinition>> info() { return info; }

    public Holder<TestEnvironmentDefinition> batch() { return info.environment(); }
    public int maxTicks() { return info.maxTicks(); }
    public int setupTicks() { return info.setupTicks(); }
    public boolean required() { return info.required(); }
}
