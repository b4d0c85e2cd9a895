// Stand-in of the game's TestData for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;

/** A test's environment, structure, tick cap, setup ticks and whether it must pass. */
public record TestData<EnvironmentType>(EnvironmentType environment, Identifier structure, int maxTicks, int setupTicks, boolean required) {
}
