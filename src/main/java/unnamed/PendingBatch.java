package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Tasks gathered to run together; flush() runs them in order and empties the batch. */
public class PendingBatch {
    public final List<Runnable> items = new ArrayList<>();

    public void flush() {
        List<Runnable> batch = new ArrayList<>(items);
        items.clear();
        for (Runnable item : batch) {
            item.run();
        }
    }
}
