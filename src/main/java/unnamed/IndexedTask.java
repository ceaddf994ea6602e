package unnamed;

import android.content.Context;

/**
 * Work a SwitchingBroadcastReceiver hands to an executor; kind picks what it does. Kind 23
 * unregisters the receiver from the context, so it answers one broadcast only; there is no
 * other kind.
 */
public class IndexedTask implements Runnable {
    public final int kind;
    public final SwitchingBroadcastReceiver receiver;
    public final Context context;

    public IndexedTask(int kind, SwitchingBroadcastReceiver receiver, Context context) {
        this.kind = kind;
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        if (kind != 23) {
            throw new IllegalStateException("Unknown task kind " + kind);
        }
        context.unregisterReceiver(receiver);
    }
}
