package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Map;

/**
 * One part of each entry of a MultimapAsMap: the key (part 0), the entry (part 1) or the value
 * collection (part 2). Removing through its iterator removes the whole entry from the multimap.
 */
public final class ValuesView extends AbstractCollection {
    public final MultimapAsMap asMap;
    public final int part;

    public ValuesView(MultimapAsMap asMap, int part) {
        this.asMap = asMap;
        this.part = part;
    }

    @Override
    public Iterator iterator() {
        final EntryIterator entries = new EntryIterator(asMap);
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public Object next() {
                Map.Entry entry = (Map.Entry) entries.next();
                switch (part) {
                    case 0:
                        return entry.getKey();
                    case 1:
                        return entry;
                    default:
                        return entry.getValue();
                }
            }

            @Override
            public void remove() {
                entries.remove();
            }
        };
    }

    @Override
    public int size() {
        return asMap.size();
    }
}
