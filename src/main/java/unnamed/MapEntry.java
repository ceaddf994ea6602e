package unnamed;

import java.util.AbstractMap;

/** A fixed key/value pair, equal to any Map.Entry with equal key and value. */
public final class MapEntry extends AbstractMap.SimpleImmutableEntry {
    public MapEntry(Object key, Object value) {
        super(key, value);
    }
}
