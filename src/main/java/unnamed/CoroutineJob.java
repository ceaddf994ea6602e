package unnamed;

/** A job of a coroutine. */
public interface CoroutineJob {
}
