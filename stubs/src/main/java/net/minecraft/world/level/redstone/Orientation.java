// Stand-in of the game's Orientation for running the mod here (see README: stubs/).
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

/** The stand-in's level passes null (no experimental redstone); kept for the hook signatures. */
public record Orientation(Direction front, Direction up) {
}
