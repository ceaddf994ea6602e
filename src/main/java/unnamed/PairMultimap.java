package unnamed;

import java.util.Map;

/**
 * A MapBackedMultimap that MultiMapIterator walks as key/value entries; seen as a plain
 * MapBackedMultimap it is walked value by value.
 */
public class PairMultimap extends MapBackedMultimap {
    public PairMultimap(Map map) {
        super(map);
    }
}
