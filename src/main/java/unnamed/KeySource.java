package unnamed;

/** Where a cached item comes from; implementations define equals and hashCode. */
public interface KeySource {
}
