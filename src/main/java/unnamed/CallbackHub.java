package unnamed;

/** Owns the result callbacks; DispatchRunnable(24, hub) dispatches ResultCode(4) to them. */
public class CallbackHub {
    public final ResultCallbacks callbacks = new ResultCallbacks();
}
