package unnamed;

import java.util.function.Consumer;

/** Carries a task's result on to a receiver once the task completes (DispatchRunnable kind 21). */
public class TaskBridge {
    public final PendingTaskImpl task;
    public final Consumer<Object> receiver;

    public TaskBridge(PendingTaskImpl task, Consumer<Object> receiver) {
        this.task = task;
        this.receiver = receiver;
    }
}
