/*
 * Gives one MapBackedMultimap key's values List operations by index, while totalSize and the key's
 * presence in the map follow every change. get, set and indexOf go straight to the delegate list.
 * Inserts and removals also adjust totalSize and call addToMap or removeIfEmpty, and a sublist
 * passes those two calls up to the view it was cut from.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/** WrappedCollection over a random-access list, with the List operations by index. */
public class WrappedList extends WrappedCollection implements List, RandomAccess {
    public WrappedList(MapBackedMultimap multimap, Object key, List delegate, WrappedCollection ancestor) {
        super(multimap, key, delegate, ancestor);
    }

    @Override
    public Object get(int index) {
        return ((List) delegate).get(index);
    }

    @Override
    public Object set(int index, Object value) {
        return ((List) delegate).set(index, value);
    }

    @Override
    public void add(int index, Object value) {
        // Checked before inserting because a key with no values is out of the map, so the first
        // insert has to put it back through addToMap.
        boolean wasEmpty = delegate.isEmpty();
        ((List) delegate).add(index, value);
        multimap.totalSize++;
        if (wasEmpty) {
            addToMap();
        }
    }

    @Override
    public boolean addAll(int index, Collection values) {
        // An empty batch returns false before anything changes, so it can't call addToMap for a
        // key that still has no values.
        if (values.isEmpty()) {
            return false;
        }
        boolean wasEmpty = delegate.isEmpty();
        ((List) delegate).addAll(index, values);
        // Counts by values.size(), so inserting three values raises totalSize by 3.
        multimap.totalSize += values.size();
        if (wasEmpty) {
            addToMap();
        }
        return true;
    }

    @Override
    public Object remove(int index) {
        Object value = ((List) delegate).remove(index);
        multimap.totalSize--;
        // Removing the last value takes the key out of the map. For a sublist, the ancestor checks
        // its whole list, so the key stays while other values remain.
        removeIfEmpty();
        return value;
    }

    @Override
    public int indexOf(Object value) {
        return ((List) delegate).indexOf(value);
    }

    @Override
    public int lastIndexOf(Object value) {
        return ((List) delegate).lastIndexOf(value);
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator(final int index) {
        // Goes through this view's get/set/add/remove, so the multimap's bookkeeping stays right.
        return new AbstractList() {
            @Override
            public Object get(int i) {
                return WrappedList.this.get(i);
            }

            @Override
            public int size() {
                return WrappedList.this.size();
            }

            @Override
            public Object set(int i, Object value) {
                return WrappedList.this.set(i, value);
            }

            @Override
            public void add(int i, Object value) {
                WrappedList.this.add(i, value);
            }

            @Override
            public Object remove(int i) {
                return WrappedList.this.remove(i);
            }
        }.listIterator(index);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        // A sublist of a sublist still points at the top view, so addToMap and removeIfEmpty act
        // on the key's whole list, not on a slice.
        return new WrappedList(multimap, key, ((List) delegate).subList(fromIndex, toIndex), ancestor == null ? this : ancestor);
    }
}
