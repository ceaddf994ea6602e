package unnamed;

/** Helpers for the results a suspended step is resumed with. */
public final class ResultUtil {
    private ResultUtil() {
    }

    /** Throws the error held by a ResultFailure; any other result passes. */
    public static void throwOnFailure(Object result) throws Throwable {
        if (result instanceof ResultFailure) {
            throw ((ResultFailure) result).exception;
        }
    }
}
