// Stand-in for the game's RandomSource (net.minecraft.util): a seedable random, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public void setSeed(long s) { random.setSeed(s); }
            @Override public long nextLong() { return random.nextLong(); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
        };
    }

    /**
     * Only four draws exist here; the game's RandomSource also offers nextInt, nextBoolean and
     * nextGaussian.
     */
    void setSeed(long seed);
    long nextLong();
    float nextFloat();
    double nextDouble();
}
