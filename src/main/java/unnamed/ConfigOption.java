package unnamed;

/** A named camera option whose values are of type T. */
public final class ConfigOption<T> {
    public final String id;
    public final Class<T> valueClass;
    public final Object token;

    public ConfigOption(String id, Class<T> valueClass, Object token) {
        this.id = id;
        this.valueClass = valueClass;
        this.token = token;
    }
}
