package unnamed;

/**
 * Base of a suspendable block compiled as a state machine: it keeps the step to resume when it
 * finishes, and resuming it runs invokeSuspend again with the result it waited for.
 */
public abstract class SuspendBlock implements CoroutineStep<Object> {
    public final int arity;
    public final CoroutineStep<?> completion;

    public SuspendBlock(int arity, CoroutineStep<?> completion) {
        this.arity = arity;
        this.completion = completion;
    }

    /** Builds a fresh block for one call with an argument; a block that takes none ignores it. */
    public CoroutineStep<?> create(Object value, CoroutineStep<?> completion) {
        return create(completion);
    }

    /** Builds a fresh block for one call without an argument (a subclass overrides one of the two). */
    public CoroutineStep<?> create(CoroutineStep<?> completion) {
        return create(null, completion);
    }

    public abstract Object invokeSuspend(Object result);

    /** Runs the next branch; unless it suspends again, its outcome (or error) resumes the completion. */
    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == SuspendState.COROUTINE_SUSPENDED) {
                return;
            }
        } catch (Throwable e) {
            outcome = new ResultFailure(e);
        }
        completion.resumeWith(outcome);
    }
}
