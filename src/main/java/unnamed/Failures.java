package unnamed;

import java.util.List;

/** Errors raised for items that cannot be handled. */
public final class Failures {
    private Failures() {
    }

    /** Throws for an item of the wrong kind: NullPointerException for null, else ClassCastException naming its class. */
    public static void rejectItem(Object item) {
        if (item == null) {
            throw new NullPointerException();
        }
        throw new ClassCastException(item.getClass().getName());
    }

    /** The error for the item at index of list. */
    public static IndexOutOfBoundsException indexError(int index, List<?> list) {
        return new IndexOutOfBoundsException("Index: " + index + ", Size: " + list.size());
    }
}
