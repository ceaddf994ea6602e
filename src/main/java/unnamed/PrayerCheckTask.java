package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.TimerTask;

import org.fennetia.iqamah.PrayerForegroundService;

/** The 15-minute timer task: re-posts the status notification so its next prayer stays current. */
public class PrayerCheckTask extends TimerTask {
    // The status notification's id (PrayerForegroundService.STATUS_NOTIFICATION_ID).
    private static final int STATUS_NOTIFICATION_ID = 88888;

    private final PrayerForegroundService service;

    public PrayerCheckTask(PrayerForegroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        NotificationManager nm =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(STATUS_NOTIFICATION_ID, service.buildStatusNotification());
    }
}
