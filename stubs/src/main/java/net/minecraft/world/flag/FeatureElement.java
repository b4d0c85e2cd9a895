// Stand-in of the game's FeatureElement for running the mod here (see README: stubs/).
package net.minecraft.world.flag;

public interface FeatureElement {
    default FeatureFlagSet requiredFeatures() { return FeatureFlagSet.of(); }

    default boolean isEnabled(FeatureFlagSet enabled) { return requiredFeatures().isSubsetOf(enabled); }
}
