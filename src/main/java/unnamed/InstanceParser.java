package unnamed;

/** Builds messages of the class whose default instance it holds. */
public final class InstanceParser {
    public final GeneratedMessage defaultInstance;

    public InstanceParser(GeneratedMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
