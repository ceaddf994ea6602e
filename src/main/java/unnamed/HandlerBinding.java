package unnamed;

import android.os.Handler;

/** A one-shot callback and the handler it was posted on; DispatchRunnable(9, binding) withdraws it if it has not run. */
public class HandlerBinding {
    public final OneShotCallback callback;
    public final Handler handler;

    public HandlerBinding(OneShotCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }
}
