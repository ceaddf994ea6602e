package unnamed;

/** A box for one value. */
public class ValueHolder {
    public Object value;
}
