package unnamed;

/** Index checks that throw IndexOutOfBoundsException. */
public final class Preconditions {
    private Preconditions() {
    }

    /** index must be in [0, size). */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + " out of bounds for length " + size);
        }
    }

    /** The range [fromIndex, toIndex) must lie within [0, size). */
    public static void checkFromToIndex(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || fromIndex > toIndex || toIndex > size) {
            throw new IndexOutOfBoundsException("Range [" + fromIndex + ", " + toIndex + ") out of bounds for length " + size);
        }
    }
}
