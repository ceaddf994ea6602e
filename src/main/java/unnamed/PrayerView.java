/*
 * Draws the renderer on a view; size changes reach the renderer before drawing, taps go to the
 * screen callback, and the frame task stays posted on the main-thread handler only while both
 * running and attached.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

/**
 * The screensaver's view: draws IqamahRenderer. While running and attached, frameTask
 * (DispatchRunnable kind 11) advances and redraws it on handler. A tap calls the callback
 * through TapOverlayView's tap action.
 */
public final class PrayerView extends TapOverlayView {
    /**
     * running decides whether attaching the view restarts the frame task.
     */
    public boolean running;
    public boolean attached;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DispatchRunnable frameTask = new DispatchRunnable(11, this);
    public final IqamahRenderer renderer;

    public PrayerView(Context context, ScreenCallback callback) {
        super(context);
        this.renderer = new IqamahRenderer(new ContextWrapper(context));
        setOnTap(callback::invoke);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The renderer needs the new width and height before the next onDraw.
        renderer.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.drawFrame(canvas);
    }

    public void redraw() {
        // invalidate only schedules onDraw, which then draws the renderer's frame.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (running) {
            // Removing first keeps at most one pending frameTask, even if attach happens twice.
            handler.removeCallbacks(frameTask);
            handler.post(frameTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Detaching drops pending frames but leaves running as it is, so a later attach restarts
        // the loop.
        handler.removeCallbacks(frameTask);
        super.onDetachedFromWindow();
    }
}
