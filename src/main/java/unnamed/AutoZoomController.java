package unnamed;

import android.os.SystemClock;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Zooms a scanner's camera and later resets the zoom. state 2 means scanning; pendingFuture is
 * the scheduled DispatchRunnable(any other kind, controller) that resets the zoom to 1.
 */
public class AutoZoomController {
    public static final Logging logger = new Logging("AutoZoom");
    public final Object lock = new Object();
    public final AtomicBoolean closed = new AtomicBoolean();
    public final AutoZoomOptions options;
    public int state;
    public Future<?> pendingFuture;
    public float zoomRatio = 1.0f;
    public long lastZoomTime = SystemClock.elapsedRealtime();

    public AutoZoomController(AutoZoomOptions options) {
        this.options = options;
    }

    /** Milliseconds since the zoom was last set. */
    public long elapsedSinceZoom() {
        return SystemClock.elapsedRealtime() - lastZoomTime;
    }

    /** Sets the zoom ratio, hands it to the options' callback, then runs onApplied if given. */
    public void setZoom(float ratio, ZoomReason reason, Runnable onApplied) {
        synchronized (lock) {
            zoomRatio = ratio;
            lastZoomTime = SystemClock.elapsedRealtime();
        }
        logger.debug("Zoom " + ratio + " (" + reason + ")");
        options.zoomCallback.accept(ratio);
        if (onApplied != null) {
            onApplied.run();
        }
    }
}
