package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.fennetia.iqamah.PrayerWallpaperService;

/**
 * The live wallpaper's engine: draws IqamahRenderer on its surface. While visible, frameTask
 * (DispatchRunnable kind 15) advances and redraws every normalDelay ms, or powerSaveDelay ms in
 * power save. The home-screen offset drives the parallax.
 */
public final class WallpaperEngine extends WallpaperService.Engine {
    public final Context context;
    public final IqamahRenderer renderer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DispatchRunnable frameTask = new DispatchRunnable(15, this);
    public boolean running;
    public final long powerSaveDelay = 200L;
    public final long normalDelay = 33L;

    public WallpaperEngine(PrayerWallpaperService service) {
        service.super();
        this.context = service;
        this.renderer = new IqamahRenderer(service);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        renderer.setSize(width, height);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset) {
        renderer.parallax = xOffset;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (!running) {
                running = true;
                handler.post(frameTask);
            }
        } else {
            stop();
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        stop();
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(frameTask);
    }

    /** Draws one frame on the surface; nothing happens while the surface has no canvas. */
    public void redraw() {
        SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            renderer.drawFrame(canvas);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
