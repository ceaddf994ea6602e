package unnamed;

/** A conversion of one value into another. */
public interface ValueFunction {
    Object apply(Object input);
}
