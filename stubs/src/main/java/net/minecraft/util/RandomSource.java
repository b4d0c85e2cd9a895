// Stand-in of the game's RandomSource for running the mod here (see README: stubs/).
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() { return new LegacyRandom(System.nanoTime() ^ Thread.currentThread().threadId() * 0x9E3779B97F4A7C15L); }
    static RandomSource create(long seed) { return new LegacyRandom(seed); }

    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();

    default int nextIntBetweenInclusive(int min, int max) { return nextInt(max - min + 1) + min; }
}

// The game's legacy random: the 48-bit linear congruential generator of java.util.Random.
final class LegacyRandom implements RandomSource {
    /**
     * A plain field with no guard, unlike the game's legacy random source, which detects use from
     * several threads and throws; here concurrent calls just interleave on the same seed.
     */
    private long seed;

    LegacyRandom(long seed) { setSeed(seed); }
    public void setSeed(long seed) { this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1); }
    private int next(int bits) { seed = seed * 0x5DEECE66DL + 11L & ((1L << 48) - 1); return (int) (seed >> 48 - bits); }
    public int nextInt() { return next(32); }
    public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
        int bits, val;
        do { bits = next(31); val = bits % bound; } while (bits - val + (bound - 1) < 0);
        return val;
    }
    public long nextLong() { return ((long) next(32) << 32) + next(32); }
    public float nextFloat() { return next(24) * 5.9604645E-8F; }
    public double nextDouble() { return (((long) next(26) << 27) + next(27)) * 1.110223E-16F; }
}
