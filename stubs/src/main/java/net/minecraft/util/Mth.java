// Stand-in of the game's Mth for running the mod here (see README: stubs/).
package net.minecraft.util;

public class Mth {
    public static final float RAD_TO_DEG = (float) (180 / Math.PI);

    /**
     * Exact Math.atan2, unlike the game's faster table-based approximation, so results can differ
     * slightly in the last digits.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
