package unnamed;

/** A loaded value with its hash code and a count. */
public final class KeyedResult {
    public final Object value;
    public final int hash;
    public final int count;

    public KeyedResult(Object value, int hash, int count) {
        this.value = value;
        this.hash = hash;
        this.count = count;
    }
}
