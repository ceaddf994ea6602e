package unnamed;

/** Options every camera use case may carry. */
public final class UseCaseOptions {
    /** Set to true when the use case is turned off. */
    public static final ConfigOption<Boolean> DISABLED_FLAG = new ConfigOption<>("useCase.disabled", Boolean.class, null);

    private UseCaseOptions() {
    }
}
