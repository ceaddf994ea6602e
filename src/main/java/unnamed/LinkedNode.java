package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A node of a circular doubly linked list. A fresh node links to itself. A node is marked removed
 * by setting its next to a RemovedRef of its successor; the successor's finishRemoval then links
 * the first live predecessor to it.
 */
public class LinkedNode {
    public static final AtomicReferenceFieldUpdater<LinkedNode, Object> NEXT =
        AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "next");
    public static final AtomicReferenceFieldUpdater<LinkedNode, Object> REMOVED_REF =
        AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "removedRef");
    static final AtomicReferenceFieldUpdater<LinkedNode, Object> PREV =
        AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "prev");

    private volatile Object next = this;
    private volatile Object prev = this;
    // The RemovedRef pointing at this node, made once and reused
    private volatile Object removedRef;

    /** Unlinks the removed nodes just before this one; returns the live predecessor now linked to it. */
    public LinkedNode finishRemoval() {
        LinkedNode before = (LinkedNode) PREV.get(this);
        while (NEXT.get(before) instanceof RemovedRef) {
            before = (LinkedNode) PREV.get(before);
        }
        Object first = NEXT.get(before);
        if (first != this) {
            NEXT.compareAndSet(before, first, this);
        }
        PREV.set(this, before);
        return before;
    }
}
