package unnamed;

/** An update put off until later; DispatchRunnable(14, update) performs it. */
public interface DeferredUpdate {
    void perform();
}
