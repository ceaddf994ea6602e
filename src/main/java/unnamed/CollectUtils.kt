package unnamed

object CollectUtils {
    suspend fun List<suspend () -> Unit>.collectAll(runner: suspend (suspend () -> Unit) -> Unit) {
        // Calls run only if the runner invokes the lambda it gets, and only after the runner
        // returns.
        val calls = ArrayList<suspend () -> Unit>()
        // The runner fills the list of calls to make afterwards
        runner { calls.addAll(this@collectAll) }

        // Every call runs; the first failure is kept, later ones are added to it as suppressed
        val error = calls.fold<suspend () -> Unit, Throwable?>(
            initial = null,
            operation = { acc, call ->
                runCatching { call() }.fold(
                    onSuccess = { acc },
                    onFailure = {
                        if (acc == null) it
                        else acc.also { first -> first.addSuppressed(it) }
                    }
                )
            }
        )

        // The first failure is rethrown only after every call has run.
        if (error != null) throw error
    }
}
