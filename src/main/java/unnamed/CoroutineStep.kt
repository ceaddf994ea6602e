package unnamed

/**
 * A step of a suspended computation that can be resumed with a result (a value, or a ResultFailure
 * for an error). T is the kind of value the step expects; it is only used for assignability.
 */
interface CoroutineStep<in T> {
    fun resumeWith(result: Any?)
}

/** Any resumable step, whatever value it expects. */
typealias Resumable = CoroutineStep<*>

/** The continuation handed to a suspending call. */
typealias CoroutineFrame = CoroutineStep<*>
