/*
 * Tests for continuations that read a FileDataStore and for a retry action that pairs a loaded
 * value with a count. Each is started with invoke and the completion done, which stores its result
 * in out. When a step suspends, invoke returns COROUTINE_SUSPENDED. The test keeps the handed-over
 * step and resumes it, first with the read result and then, where needed, with the coordinator
 * version. Store results come back as PrayerTime pairs: time carries the lock flag and name
 * carries a LoadedState or a ReadFailure.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.File

/** L4, L5: store reads and the retry action, started by invoke and resumed through resumeWith. */
class ContinuationsTest {
    private val S = SuspendState.COROUTINE_SUSPENDED
    private var out: Any? = null
    private val done = object : CoroutineStep<Any?> { override fun resumeWith(result: Any?) { out = result } }
    private var step: CoroutineStep<*>? = null
    private val err = java.io.IOException("disk")
    private val suspendingRead = BinaryFunction { _, c -> step = c as CoroutineStep<*>; S }

    /**
     * A null text deletes the file so the read fails. version is what the coordinator returns, and
     * passing COROUTINE_SUSPENDED makes the version lookup suspend.
     */
    private fun store(text: String?, version: Any = 7): FileDataStore {
        val f = File.createTempFile("store", ".txt").apply { deleteOnExit() }
        if (text == null) f.delete() else f.writeText(text)
        return FileDataStore(f, object : FileDataStore.Coordinator() { override fun getVersion() = version })
    }

    /**
     * Checks the lock flag, then either the loaded text or, when a version is given, the failure's
     * version.
     */
    private fun check(pair: Any?, lock: Boolean, version: Int? = null, text: String? = null) {
        val p = pair as PrayerTime
        assertEquals(lock, p.time)
        if (version == null) assertEquals(text, (p.name as LoadedState).value)
        else assertEquals(version, (p.name as ReadFailure).version)
    }

    @Test
    fun resultWrapperReadsOrGivesFailureAtCoordinatorVersion() {
        check(ResultWrapperContinuation(store("v1"), null).invoke(done), true, text = "v1")
        // A missing file gives a ReadFailure stamped with the coordinator's version 7.
        check(ResultWrapperContinuation(store(null), null).invoke(done), true, 7)
        // Suspended read resumed with a state, then a suspended read that fails and a version lookup that suspends.
        val s = store(null).apply { read = suspendingRead }
        assertSame(S, ResultWrapperContinuation(s, null).invoke(done))
        step!!.resumeWith(LoadedState("late"))
        check(out, true, text = "late")
        val t = store(null, S).apply { read = suspendingRead }
        assertSame(S, ResultWrapperContinuation(t, null).invoke(done))
        // The first resume delivers the failed read, which starts the suspending version lookup.
        // The second resume supplies 9, which ends up in the failure beside the original
        // exception.
        step!!.resumeWith(ResultFailure(err))
        step!!.resumeWith(9)
        check(out, true, 9)
        assertSame(err, ((out as PrayerTime).name as ReadFailure).error)
    }

    @Test
    fun booleanGuardPassesLockAndUsesFallbackVersionWithoutIt() {
        val s = store("v1")
        var seen: Any? = null
        s.read = BinaryFunction { l, _ -> seen = l; LoadedState("r") }
        // With the flag false the read still runs and receives false as its first argument, and
        // its value passes through.
        check(BooleanGuardContinuation(s, 3, null).invoke(false, done), false, text = "r")
        assertEquals(false, seen)
        // Without the lock the suspending coordinator is never asked.
        check(BooleanGuardContinuation(store(null, S), 3, null).invoke(false, done), false, 3)
        // With the flag true the coordinator's version 7 is used instead of 3.
        check(BooleanGuardContinuation(store(null), 3, null).invoke(true, done), true, 7)
        val t = store(null, S).apply { read = suspendingRead }
        assertSame(S, BooleanGuardContinuation(t, 3, null).invoke(true, done))
        step!!.resumeWith(ResultFailure(err))
        step!!.resumeWith(9)
        check(out, true, 9)
    }

    @Test
    fun retryActionKeysLoadedValueWithCount() {
        var loaded: Any? = "a"
        var count: Any? = 5
        val loader = object : ValueLoader {
            override fun load(c: CoroutineStep<*>): Any? { step = c; return loaded }
            override fun countSource() = ValueLoader.CountSource { count }
        }
        // A KeyedResult must hold the value, its hash code (0 for null) and the count.
        fun keyed(r: Any?, v: Any?, n: Int) {
            val k = r as KeyedResult
            assertEquals(listOf(v, v?.hashCode() ?: 0, n), listOf(k.value, k.hash, k.count))
        }
        keyed(SuspendingRetryAction(loader, 3, null).invoke(false, done), "a", 3)
        // With the flag false the constructor's count 3 is used. With it true the count comes from
        // countSource, here 5.
        keyed(SuspendingRetryAction(loader, 3, null).invoke(true, done), "a", 5)
        loaded = S
        count = S
        // Both the load and the count suspend. Resuming with null ends the load and resuming with
        // 6 supplies the count, giving a null value, hash 0 and count 6.
        assertSame(S, SuspendingRetryAction(loader, 3, null).invoke(true, done))
        step!!.resumeWith(null)
        step!!.resumeWith(6)
        keyed(out, null, 6)
        // A failed load reaches the completion as its failure.
        assertSame(S, SuspendingRetryAction(loader, 3, null).invoke(false, done))
        step!!.resumeWith(ResultFailure(err))
        assertSame(err, (out as ResultFailure).exception)
    }
}
