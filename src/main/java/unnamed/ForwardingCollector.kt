/*
 * Acts as a collector whose behaviour is chosen by mode. Mode 0 hands each value to a
 * ValueConsumer, and mode 1 unwraps a store state for a downstream collector. Mode 2 reloads a
 * FileDataStore, and any other mode keeps the value in a ValueHolder and aborts the collection.
 */
package unnamed

class ForwardingCollector(
    @JvmField val mode: Int,
    @JvmField val target: Any?
) : ValueCollector {

    override fun emit(value: Any?, continuation: Resumable?): Any? {
        when (mode) {
            0 -> {
                (target as ValueConsumer).accept(value)
                return UnitValue.INSTANCE
            }
            1 -> {
                // Unwraps the store state and passes its value on
                val downstream = target as ValueCollector
                val state = value as StoreState?
                if (state is ReadFailure) {
                    // A failed read is rethrown as its stored error instead of being passed
                    // downstream.
                    throw state.error
                }
                if (state !is LoadedState) {
                    // Only a loaded state carries a value; final and uninitialized states are
                    // treated as impossible at this point.
                    if (state is FinalState || state is UninitializedState) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    throw NoMatchingBranchException()
                }
                if (downstream.emit(state.value, continuation) === SuspendState.COROUTINE_SUSPENDED) {
                    return SuspendState.COROUTINE_SUSPENDED
                }
                return UnitValue.INSTANCE
            }
            2 -> {
                // Reloads the state unless the store is already final
                val store = target as FileDataStore
                // When the store's cached state is final, nothing is reloaded and the call
                // completes at once.
                if (store.cache.current() !is FinalState) {
                    val reloaded = FileDataStore.reloadState(store, true, continuation)
                    if (reloaded === SuspendState.COROUTINE_SUSPENDED) {
                        return reloaded
                    }
                }
                return UnitValue.INSTANCE
            }
            else -> {
                // Keeps the value and stops the collection
                (target as ValueHolder).value = value
                // Throwing ends the upstream collection right after this first value is kept.
                throw CollectionAborted(this)
            }
        }
    }
}
