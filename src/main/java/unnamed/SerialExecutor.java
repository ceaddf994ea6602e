package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in order, on an underlying executor. One worker,
 * DispatchRunnable(18, this), drains the queue; queue is also the lock for workerState.
 */
public class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public WorkerState workerState = WorkerState.IDLE;
    public long workerRunCount;
    private final Executor executor;
    private final DispatchRunnable worker = new DispatchRunnable(18, this);

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    /** Queues the task and starts the worker unless one is already draining. */
    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            if (workerState == WorkerState.RUNNING) {
                return;
            }
        }
        executor.execute(worker);
    }
}
