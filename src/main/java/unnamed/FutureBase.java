package unnamed;

/** The state of a future: its result, its listener stack and its waiting-thread stack. */
public class FutureBase {
    public volatile Object value;
    public volatile ListenerNode listeners;
    public volatile WaiterNode waiters;
}
