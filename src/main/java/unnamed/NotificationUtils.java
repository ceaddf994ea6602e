package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;

/**
 * Makes and sets up the app's two notification channels: the quiet status channel for the
 * ongoing prayer notification and the loud alarm channel for the lock-screen alert (API 26+).
 */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    public static NotificationChannel statusChannel() {
        return new NotificationChannel("prayer_service_v2", "Prayer times",
                NotificationManager.IMPORTANCE_LOW);
    }

    /** The status channel shows no badge on the launcher icon. */
    public static void configure(NotificationChannel channel) {
        channel.setDescription("Next prayer and today's prayer times");
        channel.setShowBadge(false);
    }

    public static NotificationChannel alarmChannel() {
        return new NotificationChannel("prayer_alarm_display", "Prayer alerts",
                NotificationManager.IMPORTANCE_HIGH);
    }

    /** Plays the default alarm sound on the alarm stream. */
    public static void setSound(NotificationChannel channel) {
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
    }

    public static void setVibration(NotificationChannel channel) {
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[] {0, 500, 250, 500});
    }

    /** Blinks the notification light in the app's green. */
    public static void setLights(NotificationChannel channel) {
        channel.enableLights(true);
        channel.setLightColor(0xFF059669);
    }
}
