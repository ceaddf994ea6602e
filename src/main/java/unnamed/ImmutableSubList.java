/*
 * Read-only view of a window of another list: indexes are checked against the window length, then
 * shifted by the offset into the backing list.
 */
package unnamed;

public final class ImmutableSubList extends AbstractImmutableList {
  public final AbstractImmutableList backing;
  public final transient int offset;
  public final transient int length;

  public ImmutableSubList(AbstractImmutableList backing, int offset, int length) {
    this.backing = backing;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final Object get(int i) {
    Preconditions.checkIndex(i, this.length);

    // E.g. with offset 2 and length 3, get(1) reads backing index 3, while get(3) fails the check
    // above.
    return this.backing.get(i + this.offset);
  }

  @Override
  public final int internalArrayEnd() {
    return this.backing.internalArrayStart() + this.offset + this.length;
  }

  @Override
  public final int internalArrayStart() {
    return this.backing.internalArrayStart() + this.offset;
  }

  @Override
  public final Object[] internalArray() {
    return this.backing.internalArray();
  }

  @Override
  public final AbstractImmutableList subList(int fromIndex, int toIndex) {
    
    Preconditions.checkFromToIndex(fromIndex, toIndex, this.length);
    
    // Delegates to the backing list with shifted bounds, so the backing list creates the new
    // sublist rather than nesting it on this view.
    return this.backing.subList(fromIndex + this.offset, toIndex + this.offset);
  }

  @Override
  public final int size() {
    
    return this.length;
  }
}
