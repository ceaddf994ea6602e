/*
 * Runs one suspendable read of a FileDataStore's state as a label-driven state machine. Label 0
 * starts the read, 1 resumes after the read, and 2 resumes after a version lookup. A successful
 * read is returned as PrayerTime(state, TRUE). A failed read becomes a ReadFailure built from the
 * coordinator's current version and the read error, returned in the same kind of pair.
 */
package unnamed

class ResultWrapperContinuation(
    @JvmField val store: FileDataStore,
    completion: Resumable?
) : SuspendBlock(1, completion), UnaryFunction {
    @JvmField
    var pendingException: Throwable? = null
    @JvmField
    var label = 0

    /**
     * Builds a fresh instance for the given completion and starts it, so each call has its own
     * label and saved error.
     */
    override fun invoke(completion: Any?): Any? {
        return (this.create(completion as Resumable?) as ResultWrapperContinuation).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun create(completion: Resumable?): Resumable {
        return ResultWrapperContinuation(
            store,
            completion
        )
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        var value: Any? = result
        val failure: Throwable?

        if (this.label == 2) {
            // Resumed after reading the version
            failure = this.pendingException
            ResultUtil.throwOnFailure(value)
        } else {
            lateinit var readError: Throwable
            when (this.label) {
                0 -> {
                    ResultUtil.throwOnFailure(value)
                    try {
                        // The label is advanced before the call, so a read that suspends resumes
                        // into branch 1.
                        this.label = 1
                        value = FileDataStore.readState(store, true, this)
                        if (value === suspended) {
                            return suspended
                        }
                        return PrayerTime(value as StoreState?, java.lang.Boolean.TRUE)
                    } catch (e: Throwable) {
                        readError = e
                    }
                }
                1 -> {
                    try {
                        ResultUtil.throwOnFailure(value)
                        return PrayerTime(value as StoreState?, java.lang.Boolean.TRUE)
                    } catch (e: Throwable) {
                        readError = e
                    }
                }
                else -> {
                    throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                }
            }
            // Reading failed: the failure state carries the current version
            val coordinator = store.coordinator()
            // The error and the label are saved before getVersion because that call may suspend,
            // and branch 2 needs both when it resumes.
            this.pendingException = readError
            this.label = 2
            val current: Any? = coordinator.getVersion()
            if (current === suspended) {
                return suspended
            }
            failure = readError
            value = current
        }

        // The version arrives either directly from getVersion or as the resume result in branch 2.
        val version = (value as Number).toInt()
        return PrayerTime(ReadFailure(version, failure), java.lang.Boolean.TRUE)
    }
}
