// Stand-in of the game's MobEffect for running the mod here (see README: stubs/).
package net.minecraft.world.effect;

/** Stand-in: only the type of BuiltInRegistries.MOB_EFFECT; no effects are applied here. */
public class MobEffect {
}
