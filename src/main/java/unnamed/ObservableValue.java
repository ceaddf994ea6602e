package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A value with observers. setValue stores it and tells every observer. A value posted from
 * another thread waits in pendingValue (guarded by lock) until DispatchRunnable(13, value)
 * applies it; NOT_SET marks that none is waiting.
 */
public class ObservableValue {
    public static final Object NOT_SET = new Object();
    public final Object lock = new Object();
    public Object pendingValue = NOT_SET;
    public Object value = NOT_SET;
    public final List<Consumer<Object>> observers = new ArrayList<>();

    public void setValue(Object newValue) {
        value = newValue;
        for (Consumer<Object> observer : observers) {
            observer.accept(newValue);
        }
    }
}
