package unnamed;

/** A source holding one pending value; DispatchRunnable(source, variant) reads it as kind 2. */
public class PendingSource {
    public Object pending;
}
