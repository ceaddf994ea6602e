package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;

/** Lock-screen helpers: channel visibility on the lock screen and dismissing the keyguard. */
public final class KeyguardHelper {
    private KeyguardHelper() {
    }

    /** Shows the channel's notifications in full on the lock screen. */
    public static void showOnLockScreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    /** Asks the keyguard to go away for this activity (API 26+), with a callback that does nothing. */
    public static void requestDismiss(KeyguardManager km, Activity activity) {
        km.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
        });
    }
}
