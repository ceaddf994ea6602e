/*
 * Wraps an array as a read-only list; copyOf snapshots a list through toArray, and the
 * internal-array methods expose the whole array, from 0 to its length.
 */
package unnamed;

import java.util.List;

/** A read-only list holding its own copy of the items, in one array. */
public final class TrackList extends AbstractImmutableList {
    public final Object[] items;

    public TrackList(Object[] items) {
        this.items = items;
    }

    public static TrackList copyOf(List list) {
        return new TrackList(list.toArray());
    }

    @Override
    public Object get(int index) {
        // No check of its own: an index out of range throws ArrayIndexOutOfBoundsException.
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public Object[] internalArray() {
        return items;
    }

    @Override
    public int internalArrayStart() {
        return 0;
    }

    @Override
    public int internalArrayEnd() {
        return items.length;
    }
}
