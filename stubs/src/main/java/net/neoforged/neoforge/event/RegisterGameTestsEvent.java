// Stand-in of NeoForge's RegisterGameTestsEvent for running the mod here (see README: stubs/).
package net.neoforged.neoforge.event;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus: test environments and test instances go into their registries. */
public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    public Holder<TestEnvironmentDefinition> registerEnvironment(Identifier name, TestEnvironmentDefinition... definitions) {
        TestEnvironmentDefinition definition = definitions.length == 1 ? definitions[0] : new TestEnvironmentDefinition.AllOf(List.of(definitions));
        Registry.register(BuiltInRegistries.TEST_ENVIRONMENT, name, definition);
        return BuiltInRegistries.TEST_ENVIRONMENT.getOrThrow(ResourceKey.create(Registries.TEST_ENVIRONMENT, name));
    }

    public Holder<GameTestInstance> registerTest(Identifier name, GameTestInstance test) {
        Registry.register(BuiltInRegistries.TEST_INSTANCE, name, test);
        return BuiltInRegistries.TEST_INSTANCE.getOrThrow(ResourceKey.create(Registries.TEST_INSTANCE, name));
    }
}
