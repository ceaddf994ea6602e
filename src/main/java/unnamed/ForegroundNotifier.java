package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Promotes a service to the foreground on API 34+, where a foreground service type is required;
 * the manifest declares foregroundServiceType="specialUse".
 */
public final class ForegroundNotifier {
    // The status notification's id (PrayerForegroundService.STATUS_NOTIFICATION_ID).
    private static final int STATUS_NOTIFICATION_ID = 88888;

    private ForegroundNotifier() {
    }

    public static void start(Service service, Notification notification) {
        service.startForeground(STATUS_NOTIFICATION_ID, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }
}
