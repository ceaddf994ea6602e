package unnamed;

/**
 * Read-only view of length elements of backing, starting at offset; it shares the backing array.
 */
public final class ImmutableSubList extends ReadOnlyList {
  public final ReadOnlyList backing;
  public final transient int offset;
  public final transient int length;

  public ImmutableSubList(ReadOnlyList backing, int offset, int length) {
    this.backing = backing;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final Object get(int i) {
    IndexChecks.checkIndex(i, this.length);

    // Checks the index against this view's length, then shifts it by offset into backing.
    return this.backing.get(i + this.offset);
  }

  @Override
  public final int endIndex() {
    // Absolute end in the shared array: backing start plus offset plus length.
    return this.backing.startIndex() + this.offset + this.length;
  }

  @Override
  public final int startIndex() {
    return this.backing.startIndex() + this.offset;
  }

  @Override
  public final Object[] internalArray() {
    return this.backing.internalArray();
  }

  @Override
  public final ReadOnlyList subList(int fromIndex, int toIndex) {
    
    IndexChecks.checkRange(fromIndex, toIndex, this.length);
    
    int i = this.offset;
    
    // For example, with offset 2, subList(1, 3) asks backing for 3 to 5.
    return this.backing.subList(fromIndex + i, toIndex + i);
  }

  @Override
  public final int size() {
    
    return this.length;
  }
}
