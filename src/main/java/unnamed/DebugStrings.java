package unnamed;

/** Helpers for debug text. */
public final class DebugStrings {
    private DebugStrings() {
    }

    /** The object's identity hash code in hex, as toString shows addresses. */
    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
