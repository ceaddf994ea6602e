package unnamed;

/** A value loaded by its LazyLoader on the first getValue call and kept after that. */
public final class LazyValue {
    private final LazyLoader loader;
    private boolean loaded;
    private Object value;

    public LazyValue(LazyLoader loader) {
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
