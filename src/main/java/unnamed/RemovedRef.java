package unnamed;

/** Marks a removed list node: it replaces the node's next, and ref is that next node. */
public final class RemovedRef {
    public final LinkedNode ref;

    public RemovedRef(LinkedNode ref) {
        this.ref = ref;
    }
}
