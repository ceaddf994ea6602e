package unnamed;

public final class WrappedException extends Exception {
    // Constructor with string message.
    public WrappedException(String message) {
        super(message);
    }

    // Constructor with cause.
    public WrappedException(Throwable cause) {
        // Exception(Throwable) takes its message from cause.toString(), or null when cause is
        // null.
        super(cause);
    }
}
