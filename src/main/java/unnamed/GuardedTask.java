package unnamed;

/** A task whose completion listener is called while holding lock (DispatchRunnable kind 26). */
public class GuardedTask {
    public final Object lock = new Object();
    public final ResultListener listener;

    public GuardedTask(ResultListener listener) {
        this.listener = listener;
    }
}
