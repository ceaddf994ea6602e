package unnamed;

/** A value loaded by its RefreshListener on the first getValue call and kept after that. */
public final class LazyValue {
    private final RefreshListener loader;
    private boolean loaded;
    private Object value;

    public LazyValue(RefreshListener loader) {
        this.loader = loader;
    }

    public synchronized Object getValue() {
        if (!loaded) {
            value = loader.loadTypeface();
            loaded = true;
        }
        return value;
    }
}
