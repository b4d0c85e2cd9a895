// Stand-in of the game's CombatRules for running the mod here (see README: stubs/).
package net.minecraft.world.damagesource;

public final class CombatRules {
    /**
     * Takes no attacker or source, so weapon enchantments never change armor effectiveness here,
     * unlike the game.
     */
    public static float getDamageAfterAbsorb(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float g = Math.clamp(armor - damage / f, armor * 0.2F, 20.0F);
        return damage * (1.0F - g / 25.0F);
    }

    private CombatRules() {}
}
