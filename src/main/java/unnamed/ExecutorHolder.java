package unnamed;

import java.util.concurrent.Executor;

/** Holds the executor that SwitchingBroadcastReceiver(1, holder) moves its work to. */
public class ExecutorHolder {
    public final Executor executor;

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }
}
