package unnamed;

/** The head of a job's list of completion handlers. */
public class ListenerList extends LinkedNode {
    /** Links node in as the last of the list. */
    public synchronized void addLast(LinkedNode node) {
        LinkedNode last = (LinkedNode) PREV.get(this);
        PREV.set(node, last);
        NEXT.set(node, this);
        NEXT.set(last, node);
        PREV.set(this, node);
    }
}
