package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.fennetia.iqamah.PrayerForegroundService;

/**
 * Accelerometer listener of the prayer service: a clear movement of the device (the acceleration's
 * magnitude more than 3 m/s² away from gravity) raises the lock-screen alert, at most once every
 * 10 seconds. The time of the last alert is kept in the service's lastMovementAlertMillis.
 */
public class AccelerometerListener implements SensorEventListener {
    private static final float MOVE_THRESHOLD = 3f;
    private static final long MIN_INTERVAL_MS = 10_000L;

    private final PrayerForegroundService service;

    public AccelerometerListener(PrayerForegroundService service) {
        this.service = service;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (Math.abs(magnitude - SensorManager.GRAVITY_EARTH) <= MOVE_THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - service.lastMovementAlertMillis < MIN_INTERVAL_MS) {
            return;
        }
        service.lastMovementAlertMillis = now;
        PrayerForegroundService.showLockScreenAlert(service);
    }

    /** Accuracy changes do not affect movement detection. */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
