/*
 * Presents a MapBackedMultimap as a Map from each key to a live wrapper around that key's stored
 * list. Lookups go to the backing map, and each returned wrapper is tied to its key and to the
 * multimap. Removals keep the multimap's totalSize in step. The entry set and value views are
 * built lazily on first request and then reused.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;

public class MultimapAsMap extends AbstractMap {
    public transient EntrySetView entrySetCache;
    /**
     * Can be the multimap's whole map or a different map; clear compares the two by identity to
     * choose its path.
     */
    public final transient Map map;
    public final MapBackedMultimap multimap;
    public transient ValuesView valuesCache;

    public MultimapAsMap(MapBackedMultimap multimap, Map map) {
        this.multimap = multimap;
        this.map = map;
    }

    /**
     * A RandomAccess list gets a WrappedList so that random access is kept; any other list gets a
     * plain WrappedCollection.
     */
    public final MapEntry createEntry(Map.Entry entry) {
        WrappedCollection wrappedCollection;
        Object key = entry.getKey();
        List list = (List) entry.getValue();
        boolean isRandomAccess = list instanceof RandomAccess;
        MapBackedMultimap multimap = this.multimap;
        if (isRandomAccess) {
            wrappedCollection = new WrappedList(multimap, key, list, null);
        } else {
            wrappedCollection = new WrappedCollection(multimap, key, list, null);
        }
        return new MapEntry(key, wrappedCollection);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final void clear() {
        // When this view covers the whole backing map, the multimap clears in one step. Otherwise
        // only this view's keys are removed, one at a time through the iterator.
        if (this.map == this.multimap.map) {
            this.multimap.clear();
        } else {
            EntryIterator entryIterator = new EntryIterator(this);
            while (entryIterator.hasNext()) {
                entryIterator.next();
                entryIterator.remove();
            }
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final boolean containsKey(Object key) {
        Map map = this.map;
        Objects.requireNonNull(map);
        // A backing map may throw for a key of the wrong type or a null key. Both cases are
        // reported as absent instead.
        try {
            return map.containsKey(key);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Set entrySet() {
        Set set = this.entrySetCache;
        if (set != null) {
            return set;
        }
        EntrySetView entrySetView = new EntrySetView(this);
        this.entrySetCache = entrySetView;
        return entrySetView;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final boolean equals(Object other) {
        // Equality, the hash and the string form all come from the backing map, so this view
        // compares like a map of keys to collections.
        return this == other || this.map.equals(other);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object get(Object key) {
        Map map = this.map;
        Objects.requireNonNull(map);
        Object value;
        try {
            value = map.get(key);
        } catch (ClassCastException | NullPointerException e) {
            value = null;
        }
        // Returns null for an absent key. For a present key it returns a new wrapper on each call.
        Collection collection = (Collection) value;
        if (collection == null) {
            return null;
        }
        List list = (List) collection;
        boolean isRandomAccess = list instanceof RandomAccess;
        MapBackedMultimap multimap = this.multimap;
        if (isRandomAccess) {
            return new WrappedList(multimap, key, list, null);
        }
        return new WrappedCollection(multimap, key, list, null);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public Set keySet() {
        return this.multimap.keySet();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object remove(Object key) {
        // The copy is filled before clear, and the size is subtracted before clear. Example: a key
        // with 3 values while totalSize is 10 returns a new collection of those 3 values, lowers
        // totalSize to 7 and empties the stored collection.
        Collection collection = (Collection) this.map.remove(key);
        if (collection == null) {
            return null;
        }
        MapBackedMultimap multimap = this.multimap;
        Collection copy = multimap.createCollection();
        copy.addAll(collection);
        multimap.totalSize -= collection.size();
        collection.clear();
        return copy;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final int size() {
        // Counts keys, not values.
        return this.map.size();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final String toString() {
        return this.map.toString();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Collection values() {
        ValuesView cached = this.valuesCache;
        if (cached != null) {
            return cached;
        }
        // Built once and then reused, like the entry set.
        ValuesView valuesView = new ValuesView(this, 2);
        this.valuesCache = valuesView;
        return valuesView;
    }
}
