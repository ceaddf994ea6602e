package unnamed;

/** Produces a value when it is first needed; FontLoader loads a typeface this way. */
public interface LazyLoader {
    Object loadTypeface();
}
