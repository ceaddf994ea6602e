package unnamed;

import java.util.Random;

/** The random numbers shared by the formatters. */
public final class RandomSource extends Random {
    public static final RandomSource shared = new RandomSource();
}
