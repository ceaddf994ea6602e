package unnamed;

import android.app.Activity;

/** Lets an activity show over the lock screen and turn the screen on (API 27+). */
public final class KeyguardFlags {
    private KeyguardFlags() {
    }

    public static void setShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void setTurnScreenOn(Activity activity) {
        activity.setTurnScreenOn(true);
    }
}
