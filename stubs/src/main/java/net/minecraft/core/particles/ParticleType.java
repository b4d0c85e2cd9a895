// Stand-in of the game's ParticleType for running the mod here (see README: stubs/).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * overrideLimiter is dropped here; the game stores it and returns it from getOverrideLimiter.
     */
    protected ParticleType(boolean overrideLimiter) {}
}
