package unnamed;

/** The settings of a held service. */
public interface ServiceSettings {
}
