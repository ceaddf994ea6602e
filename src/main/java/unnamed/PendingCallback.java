package unnamed;

/** A callback waiting on a session; DispatchRunnable(owner, callback) wraps it as kind 25. */
public class PendingCallback {
}
