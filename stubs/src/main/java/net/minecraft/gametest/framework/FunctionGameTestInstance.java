// Stand-in of the game's FunctionGameTestInstance for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** A test whose body is a function from the TEST_FUNCTION registry. */
public class FunctionGameTestInstance extends GameTestInstance {
    private final ResourceKey<Consumer<GameTestHelper>> function;

    public FunctionGameTestInstance(ResourceKey<Consumer<GameTestHelper>> function, TestData<Holder<TestEnvironmentDefinition>> info) {
        super(info);
        this.function = function;
    }

    public ResourceKey<Consumer<GameTestHelper>> function() { return function; }

    @Override
    public void run(GameTestHelper helper) {
        Consumer<GameTestHelper> fn = BuiltInRegistries.TEST_FUNCTION.getValue(function);
        if (fn == null) throw new IllegalStateException("Trying to access missing test function: " + function.identifier());
        fn.accept(helper);
    }
}
