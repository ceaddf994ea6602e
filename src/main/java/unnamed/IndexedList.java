package unnamed;

import java.util.List;

/** A list read by index. */
public interface IndexedList extends List {
}
