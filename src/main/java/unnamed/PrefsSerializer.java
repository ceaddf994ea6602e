package unnamed;

import java.io.IOException;
import java.util.Map;

/** Writes a map of preferences as text, one "key=value" line per entry. */
public final class PrefsSerializer {
    public static final PrefsSerializer INSTANCE = new PrefsSerializer();

    private PrefsSerializer() {
    }

    public void writeTo(Object value, SinkWriter writer) throws IOException {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
        }
    }
}
