package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes named daemon threads. Kind 1 (background work such as the jamaat refresh) runs at
 * background priority; other kinds keep the default priority.
 */
public class ThreadFactoryImpl implements ThreadFactory {
    private final int kind;
    private final AtomicInteger count = new AtomicInteger();

    public ThreadFactoryImpl(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(() -> {
            if (kind == 1) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
            task.run();
        }, "worker-" + kind + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
