package unnamed;

/** A failed read of a FileDataStore, with the store version it was read at. */
public final class ReadFailure extends StoreState {
    public final int version;
    public final Throwable error;

    public ReadFailure(int version, Throwable error) {
        this.version = version;
        this.error = error;
    }
}
