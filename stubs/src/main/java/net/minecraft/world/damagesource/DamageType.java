// Stand-in of the game's DamageType for running the mod here (see README: stubs/).
package net.minecraft.world.damagesource;

/**
 * Lacks the game's scaling, effects and death message fields.
 */
public record DamageType(String msgId, float exhaustion) {
}
