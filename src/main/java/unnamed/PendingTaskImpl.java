package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that completes once with a result. Listeners added before completion are called when
 * setResult runs; listeners added after are called at once.
 */
public class PendingTaskImpl {
    private final Object lock = new Object();
    private final List<IndexedListener> listeners = new ArrayList<>();
    public boolean complete;
    public Object result;

    public void addListener(IndexedListener listener) {
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.onComplete(this);
    }

    public void setResult(Object value) {
        List<IndexedListener> waiting;
        synchronized (lock) {
            result = value;
            complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (IndexedListener listener : waiting) {
            listener.onComplete(this);
        }
    }
}
