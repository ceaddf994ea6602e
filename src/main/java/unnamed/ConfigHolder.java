package unnamed;

/** A camera config of one kind, built from a set of options. */
public final class ConfigHolder {
    public final int kind;
    public final MutableOptions options;

    public ConfigHolder(int kind, MutableOptions options) {
        this.kind = kind;
        this.options = options;
    }
}
