package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.fennetia.iqamah.PrayerDreamService;

/**
 * The screensaver's callbacks, chosen by mode. Mode 0 runs after a jamaat refresh and reloads the
 * dream view's data from the preferences on the main thread; mode 1 (a tap) ends the dream.
 */
public final class ScreenCallback implements DoneCallback {
    public final PrayerDreamService service;
    public final int mode;

    public ScreenCallback(PrayerDreamService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void invoke() {
        switch (mode) {
            case 0:
                new Handler(Looper.getMainLooper()).post(() -> {
                    PrayerView view = service.dreamView;
                    if (view != null) {
                        view.renderer.refreshSafely(true);
                        view.redraw();
                    }
                });
                break;
            default:
                service.finish();
                break;
        }
    }
}
