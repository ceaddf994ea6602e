package unnamed;

import android.util.Log;

/** Log output: the static logError for errors, and one instance per tag for debug lines. */
public final class Logging {
    public final String tag;

    public Logging(String tag) {
        this.tag = tag;
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
