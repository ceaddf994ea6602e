package unnamed;

import java.util.Random;

/** Makes seeded FloatRandoms: the same seed gives the same sequence. */
public final class RandomFactory {
    private RandomFactory() {
    }

    public static FloatRandom create(int seed) {
        return new FloatRandom(new Random(seed));
    }
}
