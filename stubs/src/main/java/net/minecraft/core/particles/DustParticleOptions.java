// Stand-in of the game's DustParticleOptions for running the mod here (see README: stubs/).
package net.minecraft.core.particles;

import net.minecraft.util.Mth;

public class DustParticleOptions implements ParticleOptions {
    private final int color;
    private final float scale;

    /**
     * The scale is clamped as in the game, but it is never read back, since this stub has no
     * getScale.
     */
    public DustParticleOptions(int color, float scale) { this.color = color; this.scale = Mth.clamp(scale, 0.01F, 4.0F); }
    public int getColor() { return color; }
    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
