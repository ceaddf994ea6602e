package unnamed;

/** Atomic updates of a FutureBase's fields and of its waiter nodes. */
public abstract class FutureUpdater {
    /** Sets future.listeners to update if it is still expect; true when it was. */
    public abstract boolean casFirstNode(FutureBase future, ListenerNode expect, ListenerNode update);

    /** Sets future.value to update if it is still expect; true when it was. */
    public abstract boolean casState(FutureBase future, Object expect, Object update);

    /** Sets future.waiters to update if it is still expect; true when it was. */
    public abstract boolean casWaiters(FutureBase future, WaiterNode expect, WaiterNode update);

    public abstract void setNext(WaiterNode waiter, WaiterNode next);

    public abstract void setThread(WaiterNode waiter, Thread thread);
}
