/*
 * Runs a screensaver that shows a full-screen PrayerView, and shares that view between the
 * lifecycle callbacks through dreamView. Android calls onAttachedToWindow first, which builds and
 * stores the view. onDreamingStarted then starts the view's frame loop and asks JamaatRefresher to
 * refresh. onDreamingStopped and onDetachedFromWindow both stop the loop and free the renderer's
 * cached bitmap, and detaching also drops the view.
 */
package org.fennetia.iqamah;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.service.dreams.DreamService;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import unnamed.ScreenCallback;
import unnamed.IqamahRenderer;
import unnamed.PrayerView;
import unnamed.JamaatRefresher;

public final class PrayerDreamService extends DreamService {
    public static final int DEFAULT_VIEW_ID = 0;
    /**
     * Set on attach and cleared on detach. While it is null, the start and stop callbacks skip all
     * view work.
     */
    public PrayerView dreamView;

    @Override // android.service.dreams.DreamService
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("", "onAttachedToWindow");
        // An interactive dream receives touches instead of being dismissed by them.
        setInteractive(true);
        setFullscreen(true);
        setScreenBright(true);
        Window window = getWindow();
        // getWindow can return null, so each window tweak is guarded.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
        }
        Window window2 = getWindow();
        if (window2 != null) {
            window2.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.parseColor(""));
        PrayerView prayerView = new PrayerView(this, new ScreenCallback(this, 1));
        frameLayout.addView(prayerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Kept so the later start and stop callbacks can reach the view's loop and renderer.
        this.dreamView = prayerView;
        setContentView(frameLayout);
        Log.i("", "Content view set; view=" + prayerView);
    }

    @Override // android.service.dreams.DreamService
    public final void onDetachedFromWindow() {
        Log.i("", "onDetachedFromWindow");
        PrayerView prayerView = this.dreamView;
        if (prayerView != null) {
            // Stop the render loop and release the cached frame.
            prayerView.running = false;
            // Clearing running and also removing the queued frameTask means neither a pending
            // frame nor a future one will draw.
            prayerView.handler.removeCallbacks(prayerView.frameTask);
            IqamahRenderer renderer = prayerView.renderer;
            Bitmap bitmap = renderer.cachedBitmap;
            if (bitmap != null) {
                // Recycling frees the pixel memory right away. Nulling the field afterwards means
                // a second cleanup, for example stop followed by detach, finds null and does not
                // recycle twice.
                bitmap.recycle();
            }
            renderer.cachedBitmap = null;
        }
        // After this, a late onDreamingStarted sees null and starts nothing.
        this.dreamView = null;
        super.onDetachedFromWindow();
    }

    @Override // android.service.dreams.DreamService
    public final void onDreamingStarted() {
        super.onDreamingStarted();
        Log.i("", "onDreamingStarted");
        PrayerView prayerView = this.dreamView;
        // The running check keeps a repeated start from posting frameTask again, which would drive
        // two frame chains at once.
        if (prayerView != null && !prayerView.running) {
            prayerView.running = true;
            Log.i("", "View.start: size=" + prayerView.getWidth() + "" + prayerView.getHeight());
            // A view that has not been laid out reports 0 for its size, so the renderer is sized
            // only once it has real dimensions.
            if (prayerView.getWidth() > 0 && prayerView.getHeight() > 0) {
                prayerView.renderer.setSize(prayerView.getWidth(), prayerView.getHeight());
            }
            prayerView.handler.post(prayerView.frameTask);
        }
        // Called on every dream start, even when no view exists.
        JamaatRefresher.refresh(this, new ScreenCallback(this, 0));
    }

    @Override // android.service.dreams.DreamService
    public final void onDreamingStopped() {
        Log.i("", "onDreamingStopped");
        PrayerView prayerView = this.dreamView;
        if (prayerView != null) {
            // Stop the render loop and release the cached frame.
            prayerView.running = false;
            // Same teardown as on detach, but dreamView is kept, so dreaming can start again on
            // the same view.
            prayerView.handler.removeCallbacks(prayerView.frameTask);
            IqamahRenderer renderer = prayerView.renderer;
            Bitmap bitmap = renderer.cachedBitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
            renderer.cachedBitmap = null;
        }
        super.onDreamingStopped();
    }
}
