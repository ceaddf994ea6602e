package unnamed;

/** Thrown by a collector to stop the collection early; owner is the collector that stopped it. */
public class CollectionAborted extends RuntimeException {
    public final ForwardingCollector owner;

    public CollectionAborted(ForwardingCollector owner) {
        super("Collection aborted");
        this.owner = owner;
    }
}
