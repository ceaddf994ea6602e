/*
 * A resumable state machine for a two-argument suspending block. It loads a value through owner,
 * then pairs it with a count in a KeyedResult of value, hash code and count. stateLabel records
 * which suspension point the next invokeSuspend resumes from, and savedResult carries the loaded
 * value across the second suspension. retryFlag picks where the count comes from.
 */
package unnamed

class SuspendingRetryAction(
        @JvmField val owner: ValueLoader,
        @JvmField val maxRetries: Int,
        completion: CoroutineStep<Any?>?
) : SuspendBlock(2, completion), BinaryFunction {

    @JvmField
    var savedResult: Any? = null

    @JvmField
    var stateLabel: Int = 0

    @JvmField
    var retryFlag: Boolean = false

    /**
     * Each call gets a fresh instance carrying owner and maxRetries, so separate invocations never
     * share stateLabel or savedResult.
     */
    override fun create(value: Any?, completion: CoroutineStep<*>): CoroutineStep<Unit> {
        @Suppress("UNCHECKED_CAST")
        val action = SuspendingRetryAction(owner, maxRetries, completion as CoroutineStep<Any?>)
        action.retryFlag = value as Boolean
        return action
    }

    override fun invoke(retry: Any?, completion: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return (create(retry as Boolean, completion as CoroutineStep<Any?>) as SuspendingRetryAction)
                .invokeSuspend(UnitValue.INSTANCE)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        var outcome = result
        when (stateLabel) {
            0 -> {
                ResultUtil.throwOnFailure(outcome)
                stateLabel = 1
                outcome = owner.load(this)
                if (outcome === suspended) return suspended
            }

            1 -> {
                ResultUtil.throwOnFailure(outcome)
            }

            2 -> {
                val value = savedResult
                ResultUtil.throwOnFailure(outcome)
                // Resumed after currentCount: the loaded value comes back from savedResult, and
                // the resumed result is the count.
                return KeyedResult(value, value?.hashCode() ?: 0, (outcome as Number).toInt())
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        val count: Int
        // For example, retryFlag false, maxRetries 3 and a loaded value of null give
        // KeyedResult(null, 0, 3).
        if (!retryFlag) {
            count = maxRetries
        } else {
            val provider = owner.countSource()
            savedResult = outcome
            stateLabel = 2
            val current: Any? = provider.currentCount()
            if (current === suspended) return suspended
            count = (current as Number).toInt()
        }
        return KeyedResult(outcome, outcome?.hashCode() ?: 0, count)
    }
}
