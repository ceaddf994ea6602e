package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A changeable set of camera options: a map from each option to its value. */
public final class MutableOptions implements OptionConfig {
    private final Map<ConfigOption<?>, Object> options = new LinkedHashMap<>();

    /** A new set holding every option of config with the same value. */
    public static MutableOptions from(OptionConfig config) {
        MutableOptions copy = new MutableOptions();
        for (ConfigOption<?> option : config.listOptions()) {
            copy.options.put(option, config.retrieveOption(option));
        }
        return copy;
    }

    public <T> void insertOption(ConfigOption<T> option, T value) {
        options.put(option, value);
    }

    @Override
    public boolean containsOption(ConfigOption<?> option) {
        return options.containsKey(option);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T retrieveOption(ConfigOption<T> option) {
        return (T) options.get(option);
    }

    @Override
    public <T> T retrieveOptionOrDefault(ConfigOption<T> option, T defaultValue) {
        return options.containsKey(option) ? retrieveOption(option) : defaultValue;
    }

    @Override
    public Set<ConfigOption<?>> listOptions() {
        return Collections.unmodifiableSet(options.keySet());
    }
}
