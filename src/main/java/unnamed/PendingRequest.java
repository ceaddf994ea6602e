package unnamed;

/** A request holding its listener and owner until released; DispatchRunnable(12, request) drops both. */
public class PendingRequest {
    public Object listener;
    public Object owner;

    public PendingRequest(Object listener, Object owner) {
        this.listener = listener;
        this.owner = owner;
    }
}
