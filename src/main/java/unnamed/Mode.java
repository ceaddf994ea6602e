package unnamed;

/** How a message field is encoded. */
public enum Mode {
    DEFAULT
}
