package unnamed;

/** The state of a FileDataStore that is closed for good. */
public final class FinalState extends StoreState {
}
