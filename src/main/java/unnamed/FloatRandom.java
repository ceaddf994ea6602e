package unnamed;

import java.util.Random;

/** A source of random floats in [0, 1). DEFAULT is unseeded; RandomFactory makes seeded ones. */
public final class FloatRandom {
    public static final FloatRandom DEFAULT = new FloatRandom(new Random());

    private final Random random;

    public FloatRandom(Random random) {
        this.random = random;
    }

    public float nextFloat() {
        return random.nextFloat();
    }
}
