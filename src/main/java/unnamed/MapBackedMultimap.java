package unnamed;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A multimap kept as a map from each key to the list of its values, with a running count of all
 * values. A key is in the map only while it has values.
 */
public class MapBackedMultimap implements Serializable {
    public final Map map;
    public int totalSize;

    /** Uses map as the backing map; the values already in it are counted. */
    public MapBackedMultimap(Map map) {
        this.map = map;
        for (Object values : map.values()) {
            totalSize += ((Collection) values).size();
        }
    }

    /** A new, empty collection for one key's values. */
    public Collection createCollection() {
        return new ArrayList();
    }

    public void clear() {
        // Empties each collection too, so views still holding one see it empty.
        for (Object values : map.values()) {
            ((Collection) values).clear();
        }
        map.clear();
        totalSize = 0;
    }

    /** The keys; removing one removes all its values. */
    public Set keySet() {
        final MultimapAsMap asMap = new MultimapAsMap(this, map);
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return new ValuesView(asMap, 0).iterator();
            }

            @Override
            public int size() {
                return map.size();
            }

            @Override
            public boolean contains(Object key) {
                return asMap.containsKey(key);
            }
        };
    }
}
