package unnamed;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolls a ListView by the speed of its ramp. DispatchRunnable(1, scroller) is its frame step,
 * reposted on the list until the ramp has run down or the list cannot scroll further.
 */
public class ListAutoScroller {
    public final View listView;
    public final ListView targetList;
    public final ScrollRamp ramp = new ScrollRamp();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public ListAutoScroller(ListView list) {
        this.listView = list;
        this.targetList = list;
    }

    /** True while the ramp has a vertical speed and the list can still scroll that way. */
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(ramp.velocityY);
        return direction != 0 && targetList.canScrollList(direction);
    }
}
