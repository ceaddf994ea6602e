/*
 * Read-only view over a range of a parent immutable list: index i maps to parent index offset + i,
 * and the backing array and its bounds come from the parent, so no elements are copied.
 */
package unnamed;

public final class SubList extends AbstractImmutableList {
    public final AbstractImmutableList parentList;
    public final transient int offset;
    public final transient int length;

    public SubList(AbstractImmutableList parent, int offset, int length) {
        this.parentList = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        Preconditions.checkIndex(index, this.length);
        return this.parentList.get(index + this.offset);
    }

    @Override
    public final int internalArrayEnd() {
        // Bounds are absolute within the shared array, e.g. parent start 2, offset 3, length 4
        // give start 5 and end 9.
        return this.parentList.internalArrayStart() + this.offset + this.length;
    }

    @Override
    public final int internalArrayStart() {
        return this.parentList.internalArrayStart() + this.offset;
    }

    @Override
    public final Object[] internalArray() {
        return this.parentList.internalArray();
    }

    @Override
    public final AbstractImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkFromToIndex(fromIndex, toIndex, this.length);
        int start = this.offset;
        // Asks the parent for the shifted range instead of wrapping this view, so views never
        // nest; subList(1, 3) at offset 3 becomes parent.subList(4, 6).
        return this.parentList.subList(fromIndex + start, toIndex + start);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
