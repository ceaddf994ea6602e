package unnamed;

/** The head of a job's list of completion handlers; as a job's state it is active and notifies itself. */
public class ListenerList extends LinkedNode implements IncompleteState {
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public ListenerList getCompletionNotifier() {
        return this;
    }

    /** Links node in as the last of the list. */
    public synchronized void addLast(LinkedNode node) {
        LinkedNode last = (LinkedNode) PREV.get(this);
        PREV.set(node, last);
        NEXT.set(node, this);
        NEXT.set(last, node);
        PREV.set(this, node);
    }
}
