// Stand-in of the game's ParticleOptions for running the mod here (see README: stubs/).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
