package unnamed;

/** The shared default settings object. */
public final class Defaults {
    public static final Defaults DEFAULTS = new Defaults();

    private Defaults() {
    }
}
