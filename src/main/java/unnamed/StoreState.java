package unnamed;

/** What a FileDataStore holds: not read yet, loaded, a failed read, or final. */
public abstract class StoreState {
}
