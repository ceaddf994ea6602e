package unnamed;

/** Whether a SerialExecutor's worker is draining its queue. */
public enum WorkerState {
    IDLE,
    RUNNING
}
