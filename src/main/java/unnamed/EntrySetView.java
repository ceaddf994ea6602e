package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/** The entry set of a MultimapAsMap; removing an entry removes its key's values from the multimap. */
public final class EntrySetView extends AbstractSet {
    public final MultimapAsMap asMap;

    public EntrySetView(MultimapAsMap asMap) {
        this.asMap = asMap;
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(asMap);
    }

    @Override
    public int size() {
        return asMap.map.size();
    }
}
