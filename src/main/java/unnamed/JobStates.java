/*
 * Holds EMPTY, the shared active job state with no handlers; its completion notifier is null,
 * where a ListenerList state returns itself.
 */
package unnamed;

/** Shared job states. */
public final class JobStates {
    /** Active, with no handlers. */
    public static final IncompleteState EMPTY = new IncompleteState() {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public ListenerList getCompletionNotifier() {
            return null;
        }
    };

    private JobStates() {
    }
}
