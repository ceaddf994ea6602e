package unnamed;

import java.util.Set;

/** A set of camera options with their values. */
public interface OptionConfig {
    boolean containsOption(ConfigOption<?> option);

    /** The value stored for option, or null when it has none. */
    <T> T retrieveOption(ConfigOption<T> option);

    <T> T retrieveOptionOrDefault(ConfigOption<T> option, T defaultValue);

    Set<ConfigOption<?>> listOptions();
}
