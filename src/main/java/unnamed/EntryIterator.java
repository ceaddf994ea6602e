package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks a MultimapAsMap's entries, each value wrapped as a live view; remove() drops the key with
 * all its values from the multimap.
 */
public final class EntryIterator implements Iterator {
    public final MultimapAsMap asMap;
    public final Iterator entries;
    public Collection current;

    public EntryIterator(MultimapAsMap asMap) {
        this.asMap = asMap;
        this.entries = asMap.map.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) entries.next();
        current = (Collection) entry.getValue();
        return asMap.createEntry(entry);
    }

    @Override
    public void remove() {
        // Throws IllegalStateException when next() was not called first.
        entries.remove();
        asMap.multimap.totalSize -= current.size();
        current.clear();
        current = null;
    }
}
