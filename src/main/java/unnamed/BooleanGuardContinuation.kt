/*
 * Runs a suspendable read of a FileDataStore's state in the same way as ResultWrapperContinuation.
 * The difference is that the lock flag arrives as the lambda's Boolean argument, is passed to
 * readState, and is returned in the pair. On failure it builds a ReadFailure. With the lock held
 * it asks the coordinator for the current version, which may suspend; without the lock it uses
 * fallbackVersion at once.
 */
package unnamed

class BooleanGuardContinuation(
    @JvmField val store: FileDataStore,
    @JvmField val fallbackVersion: Int,
    completion: Resumable?
) : SuspendBlock(2, completion), BinaryFunction {

    @JvmField
    var pendingException: Throwable? = null
    @JvmField
    var label = 0
    @JvmField
    var locked = false

    override fun create(value: Any?, completion: Resumable?): Resumable {
        val continuation = BooleanGuardContinuation(
            store, fallbackVersion,
            completion
        )
        // The argument becomes the locked field, which every branch of the state machine reads.
        continuation.locked = value as Boolean
        return continuation
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (this.create(value, completion as Resumable?) as BooleanGuardContinuation).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        var value: Any? = result
        val hasLock: Boolean
        val failure: Throwable?
        val version: Int

        // Branch 2 is only reached with the lock held, because only that path saves state and asks
        // for the version.
        if (this.label == 2) {
            // Resumed after reading the version
            hasLock = this.locked
            failure = this.pendingException
            ResultUtil.throwOnFailure(value)
            version = (value as Number).toInt()
        } else {
            lateinit var readError: Throwable
            when (this.label) {
                0 -> {
                    ResultUtil.throwOnFailure(value)
                    hasLock = this.locked
                    try {
                        // The flag and label are stored before readState, so a read that suspends
                        // resumes into branch 1 with the same flag.
                        this.locked = hasLock
                        this.label = 1
                        value = FileDataStore.readState(store, hasLock, this)
                        if (value === suspended) {
                            return suspended
                        }
                        return PrayerTime(value as StoreState?, hasLock)
                    } catch (e: Throwable) {
                        readError = e
                    }
                }
                1 -> {
                    hasLock = this.locked
                    try {
                        ResultUtil.throwOnFailure(value)
                        return PrayerTime(value as StoreState?, hasLock)
                    } catch (e: Throwable) {
                        readError = e
                    }
                }
                else -> {
                    throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                }
            }
            // For example, a read that fails without the lock, with fallbackVersion 3, yields
            // ReadFailure(3, error) with no further call.
            if (!hasLock) {
                // Without the lock the preset version is used
                version = fallbackVersion
                failure = readError
            } else {
                val coordinator = store.coordinator()
                // The error, flag and label must be saved first because getVersion may suspend and
                // resume into branch 2.
                this.pendingException = readError
                this.locked = hasLock
                this.label = 2
                val current: Any? = coordinator.getVersion()
                if (current === suspended) {
                    return suspended
                }
                failure = readError
                version = (current as Number).toInt()
            }
        }

        // The returned pair always carries the same lock flag the lambda was invoked with.
        return PrayerTime(ReadFailure(version, failure), hasLock)
    }
}
