package unnamed;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of a drop-down popup. stateChangeTask is its posted DispatchRunnable(4, view), which
 * clears itself and refreshes the drawable state; drawableStateChanged is public for that.
 */
public class PopupListView extends ListView {
    public Runnable stateChangeTask;

    public PopupListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
