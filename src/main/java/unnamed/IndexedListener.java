package unnamed;

/**
 * A completion listener whose kind picks what it does. Kind 29 hands the completed task's result
 * to the bridge's receiver; there is no other kind.
 */
public class IndexedListener {
    public final int kind;
    public final TaskBridge bridge;

    public IndexedListener(int kind, TaskBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    public void onComplete(PendingTaskImpl task) {
        if (kind != 29) {
            throw new IllegalStateException("Unknown listener kind " + kind);
        }
        bridge.receiver.accept(task.result);
    }
}
