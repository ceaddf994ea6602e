package unnamed;

/** The state of a FileDataStore before anything was read. */
public final class UninitializedState extends StoreState {
}
