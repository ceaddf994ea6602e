package unnamed;

/** The number of a message field and how it is encoded. */
public final class Tag {
    public final int number;
    public final Mode mode;

    public Tag(int number, Mode mode) {
        this.number = number;
        this.mode = mode;
    }
}
