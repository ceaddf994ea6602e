package unnamed

/**
 * The state of a job that has not completed yet; completionNotifier is the list of handlers to
 * tell on completion, or null when there is none.
 */
interface IncompleteState {
    val isActive: Boolean
    val completionNotifier: ListenerList?
}
