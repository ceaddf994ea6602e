package unnamed;

/** Byte array helpers. */
public final class ByteArrayUtils {
    private ByteArrayUtils() {
    }

    /** Copies src[start, end) into dest at destOffset; overlapping ranges in one array are fine. */
    public static void copyRange(int destOffset, int start, int end, byte[] src, byte[] dest) {
        System.arraycopy(src, start, dest, destOffset, end - start);
    }
}
