package unnamed;

import java.util.function.Consumer;

/** Settings of an AutoZoomController: how long a zoom holds before it may reset (ms), and where zoom ratios go. */
public class AutoZoomOptions {
    public final long resetThreshold;
    public final Consumer<Float> zoomCallback;

    public AutoZoomOptions(long resetThreshold, Consumer<Float> zoomCallback) {
        this.resetThreshold = resetThreshold;
        this.zoomCallback = zoomCallback;
    }
}
