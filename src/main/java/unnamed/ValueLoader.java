package unnamed;

/** Loads a value, possibly suspending, and gives the source of the current count. */
public interface ValueLoader {
    Object load(CoroutineStep<?> continuation);

    CountSource countSource();

    /** Tells the current count, or COROUTINE_SUSPENDED when it will be given later. */
    interface CountSource {
        Object currentCount();
    }
}
