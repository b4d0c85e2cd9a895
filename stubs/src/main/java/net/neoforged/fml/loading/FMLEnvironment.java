// Stand-in of NeoForge's FMLEnvironment for running the mod here (see README: stubs/).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The stand-in runs as a dedicated (game-test) server. */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}
