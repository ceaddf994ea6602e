package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A read-only list whose items sit in a range of a shared array, from internalArrayStart() to
 * internalArrayEnd() of internalArray(). Sub-lists are views that copy nothing.
 */
public abstract class AbstractImmutableList extends AbstractList implements RandomAccess {
    public abstract Object[] internalArray();

    public abstract int internalArrayStart();

    public abstract int internalArrayEnd();

    @Override
    public AbstractImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkFromToIndex(fromIndex, toIndex, size());
        return new SubList(this, fromIndex, toIndex - fromIndex);
    }
}
