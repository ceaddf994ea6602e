package unnamed;

/** Helpers for exceptions. */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    /** Attaches suppressed to error as a suppressed exception. */
    public static void addSuppressed(Throwable error, Throwable suppressed) {
        error.addSuppressed(suppressed);
    }
}
