package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A list of listeners for result codes; dispatch hands a code to each in order. */
public class ResultCallbacks {
    public final List<Consumer<ResultCode>> listeners = new CopyOnWriteArrayList<>();

    public void dispatch(ResultCode code) {
        for (Consumer<ResultCode> listener : listeners) {
            listener.accept(code);
        }
    }
}
