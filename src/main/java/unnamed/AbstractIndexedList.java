package unnamed;

import java.util.AbstractList;

/** Base of the lists read by index. */
public abstract class AbstractIndexedList extends AbstractList {
}
