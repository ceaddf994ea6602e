package unnamed;

import java.util.Collections;
import java.util.Iterator;

/** Holds the shared iterator over no elements. */
public final class EmptyValueIterator {
    public static final Iterator INSTANCE = Collections.emptyIterator();

    private EmptyValueIterator() {
    }
}
