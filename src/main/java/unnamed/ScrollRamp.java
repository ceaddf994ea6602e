package unnamed;

/**
 * The speed curve of a ListAutoScroller. valueAt rises from 0 to 0.5 over rampUpDuration after
 * startTime; after stopTime it rises from 1 - stopValue to 1 over rampDownDuration. The scroller
 * turns v into a speed factor 4v - 4v², so the speed ramps up to full and back down to 0.
 * velocityY is in pixels per millisecond.
 */
public class ScrollRamp {
    public long startTime;
    public long stopTime = -1L;
    public long lastDeltaTime;
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    public float velocityY;

    public float valueAt(long now) {
        if (now < startTime) {
            return 0.0f;
        }
        if (stopTime < 0L || now < stopTime) {
            return 0.5f * Math.min(1.0f, (now - startTime) / (float) rampUpDuration);
        }
        return 1.0f - stopValue + stopValue * Math.min(1.0f, (now - stopTime) / (float) rampDownDuration);
    }
}
