package unnamed;

/** Read-only view of a message. */
public interface LiteMessageView {
}
