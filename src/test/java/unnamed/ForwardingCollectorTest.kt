/*
 * Tests ForwardingCollector, whose integer mode selects one of four emit behaviours. Mode 0 passes
 * a value to a consumer, mode 1 unwraps store states before passing them on, mode 2 makes a
 * FileDataStore reload, and mode 3 keeps the first value and aborts. emit returns
 * UnitValue.INSTANCE when done, or COROUTINE_SUSPENDED when the next step suspends. thrown
 * captures the exception a call must raise.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import java.io.File

/** L6: the four collector modes. */
class ForwardingCollectorTest {
    private val S = SuspendState.COROUTINE_SUSPENDED
    private val seen = ArrayList<Any?>()

    /**
     * Returns what the block throws and fails the test if it returns normally. The last throw
     * gives every path a result.
     */
    private fun thrown(block: () -> Unit): Throwable {
        try { block() } catch (e: Throwable) { return e }
        fail("no exception"); throw AssertionError()
    }

    @Test
    fun handsOnAndUnwrapsStoreStates() {
        val consumer = ForwardingCollector(0, ValueConsumer { seen.add(it) })
        assertSame(UnitValue.INSTANCE, consumer.emit("a", null))
        // Mode 1 takes the value out of a LoadedState and hands it to the mode 0 consumer.
        assertSame(UnitValue.INSTANCE, ForwardingCollector(1, consumer).emit(LoadedState("b"), null))
        assertEquals(listOf("a", "b"), seen)
        // A suspending downstream collector makes emit return COROUTINE_SUSPENDED unchanged.
        assertSame(S, ForwardingCollector(1, ValueCollector { _, _ -> S }).emit(LoadedState("c"), null))
        val err = IllegalArgumentException("read")
        // A ReadFailure rethrows its own exception and a FinalState raises IllegalStateException.
        // Neither reaches the consumer, so seen stays a, b.
        assertSame(err, thrown { ForwardingCollector(1, consumer).emit(ReadFailure(1, err), null) })
        assertEquals(IllegalStateException::class.java,
            thrown { ForwardingCollector(1, consumer).emit(FinalState(), null) }.javaClass)
        assertEquals(listOf("a", "b"), seen)
    }

    @Test
    fun reloadsUnlessFinal() {
        val f = File.createTempFile("store", ".txt").apply { writeText("v1"); deleteOnExit() }
        val store = FileDataStore(f, FileDataStore.Coordinator())
        val reload = ForwardingCollector(2, store)
        // Mode 2 ignores the emitted value and reads the store, putting the file's text into the
        // cache.
        assertSame(UnitValue.INSTANCE, reload.emit(null, null))
        assertEquals("v1", (store.cache.current() as LoadedState).value)
        // A suspended read updates the cache and resumes the caller when it completes.
        var step: CoroutineStep<*>? = null
        store.read = BinaryFunction { _, c -> step = c as CoroutineStep<*>; S }
        // emit suspends with the read. Resuming it with a FinalState stores that state in the
        // cache and completes the caller with UnitValue.
        assertSame(S, reload.emit(null, object : CoroutineStep<Any?> { override fun resumeWith(result: Any?) { seen.add(result) } }))
        val fin = FinalState()
        step!!.resumeWith(fin)
        assertEquals(listOf<Any>(UnitValue.INSTANCE), seen)
        assertSame(fin, store.cache.current())
        // Once the cache holds a FinalState, any read fails the test, so emit must return without
        // reading.
        store.read = BinaryFunction { _, _ -> fail("read a final store"); null }
        assertSame(UnitValue.INSTANCE, reload.emit(null, null))
    }

    @Test
    fun keepsFirstValueAndAborts() {
        val holder = ValueHolder()
        val first = ForwardingCollector(3, holder)
        // Mode 3 stores x in the holder and throws CollectionAborted whose owner is that same
        // collector.
        assertSame(first, (thrown { first.emit("x", null) } as CollectionAborted).owner)
        assertEquals("x", holder.value)
    }
}
