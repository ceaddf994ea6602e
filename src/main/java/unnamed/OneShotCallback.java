package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/** Runs its action at most once: the first to take pending, run() or a cancel, wins. */
public class OneShotCallback implements Runnable {
    public final AtomicReference<Runnable> pending;

    public OneShotCallback(Runnable action) {
        this.pending = new AtomicReference<>(action);
    }

    @Override
    public void run() {
        Runnable action = pending.getAndSet(null);
        if (action != null) {
            action.run();
        }
    }
}
