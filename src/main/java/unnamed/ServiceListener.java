package unnamed;

/** Listens to a held service. */
public interface ServiceListener {
}
