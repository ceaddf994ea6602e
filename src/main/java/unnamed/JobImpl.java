package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A job whose state (JobStates.EMPTY, a single handler, or a state with a handler list) is swapped atomically. */
public class JobImpl implements CoroutineJob {
    public static final AtomicReferenceFieldUpdater<JobImpl, Object> STATE =
        AtomicReferenceFieldUpdater.newUpdater(JobImpl.class, Object.class, "state");

    private volatile Object state = JobStates.EMPTY;
}
