package unnamed;

/** Told when a task has completed. */
public interface ResultListener {
    void onComplete();
}
