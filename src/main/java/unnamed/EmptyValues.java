/*
 * Holds one shared immutable empty list that callers can reuse.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/** Shared empty values. */
public final class EmptyValues {
    /**
     * Adding to this list throws UnsupportedOperationException.
     */
    public static final List LIST = Collections.emptyList();

    private EmptyValues() {
    }
}
