package unnamed;

/** A task that can be cancelled before or while it runs; DispatchRunnable(8, task) cancels it. */
public interface ScheduledTask {
    boolean cancel(boolean mayInterrupt);
}
