package unnamed;

/** Called once a background refresh has finished, whether it worked or not. */
public interface DoneCallback {
    void invoke();
}
