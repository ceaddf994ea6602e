package unnamed;

/** Something with pending actions; DispatchRunnable(7, runner) runs them with true. */
public interface PendingActionRunner {
    void runPending(boolean force);
}
