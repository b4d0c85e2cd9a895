// Stand-in of the game's FeatureFlagSet for running the mod here (see README: stubs/).
package net.minecraft.world.flag;

// The stand-in has no experimental features: every element is enabled in every set.
public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    public static FeatureFlagSet of() { return EMPTY; }

    public boolean isSubsetOf(FeatureFlagSet other) { return true; }
}
