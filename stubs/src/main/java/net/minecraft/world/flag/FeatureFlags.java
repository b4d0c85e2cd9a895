// Stand-in of the game's FeatureFlags for running the mod here (see README: stubs/).
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of();
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.of();
}
