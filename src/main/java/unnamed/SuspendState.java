package unnamed;

/** The marker a suspendable call returns instead of a value when it will resume its caller later. */
public enum SuspendState {
    COROUTINE_SUSPENDED
}
