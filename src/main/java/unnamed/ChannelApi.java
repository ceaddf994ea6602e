package unnamed;

import android.os.Build;

/** The API-level step taken before notification channels are built. */
public final class ChannelApi {
    private ChannelApi() {
    }

    /** True when the platform has notification channels (API 26, O, and above). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
