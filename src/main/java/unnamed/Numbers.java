package unnamed;

/** Small number helpers for the renderer. */
public final class Numbers {
    private Numbers() {
    }

    /** value limited to min..max, e.g. clamp(300, 0, 255) is 255. */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
