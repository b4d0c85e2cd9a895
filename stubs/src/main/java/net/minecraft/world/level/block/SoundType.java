// Stand-in of the game's SoundType for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOL = of("wool");
    public static final SoundType SAND = of("sand");
    public static final SoundType CROP = of("crop");
    public static final SoundType HARD_CROP = of("hard_crop");
    public static final SoundType STEM = of("stem");
    public static final SoundType NYLIUM = of("nylium");
    public static final SoundType FUNGUS = of("fungus");
    public static final SoundType SHROOMLIGHT = of("shroomlight");
    public static final SoundType WART_BLOCK = of("wart_block");
    public static final SoundType NETHERRACK = of("netherrack");
    public static final SoundType DEEPSLATE = of("deepslate");
    public static final SoundType MUD = of("mud");
    public static final SoundType MANGROVE_ROOTS = of("mangrove_roots");
    public static final SoundType MUDDY_MANGROVE_ROOTS = of("muddy_mangrove_roots");
    public static final SoundType ANCIENT_DEBRIS = of("ancient_debris");
    public static final SoundType SWEET_BERRY_BUSH = of("sweet_berry_bush");
    public static final SoundType WEEPING_VINES = of("weeping_vines");
    public static final SoundType CALCITE = of("calcite");
    public static final SoundType TUFF = of("tuff");
    public static final SoundType DRIPSTONE_BLOCK = of("dripstone_block");
    public static final SoundType COPPER = of("copper");
    public static final SoundType LILY_PAD = of("lily_pad");

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume; this.pitch = pitch;
        this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }

    /**
     * Every type built here has volume 1, pitch 1 and events named block.<name>.break, step,
     * place, hit and fall. Several of the game's types borrow other blocks' events instead: the
     * sweet berry bush, for one, steps, hits and falls with grass sounds.
     */
    private static SoundType of(String name) {
        return new SoundType(1.0F, 1.0F, ev(name, "break"), ev(name, "step"), ev(name, "place"), ev(name, "hit"), ev(name, "fall"));
    }
    private static SoundEvent ev(String name, String what) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + "." + what));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getStepSound() { return stepSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
    public SoundEvent getHitSound() { return hitSound; }
    public SoundEvent getFallSound() { return fallSound; }
}
