package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** A plain full-size view that runs its tap action when it is tapped (finger lifted) or clicked. */
public class TapOverlayView extends View {
    private Runnable onTap;

    public TapOverlayView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setOnTap(Runnable onTap) {
        this.onTap = onTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onTap != null) {
            onTap.run();
        }
        return true;
    }
}
