package unnamed;

public abstract class CacheHolder {
    public static final SizedCache CACHE = new SizedCache(20);

    static {
        // Reading the field makes sure Defaults is initialised with this class.
        Defaults defaults = Defaults.DEFAULTS;
    }
}
