package unnamed;

/** A FileDataStore state that holds the value read. */
public final class LoadedState extends StoreState {
    public final Object value;

    public LoadedState(Object value) {
        this.value = value;
    }
}
