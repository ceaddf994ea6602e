package unnamed;

/** Receives the values of a collection one at a time; emit may suspend. */
public interface ValueCollector {
    Object emit(Object value, CoroutineStep<?> continuation);
}
