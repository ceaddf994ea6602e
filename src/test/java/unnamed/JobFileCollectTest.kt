/*
 * Tests three runtime helpers in isolation: detaching a child node from a job's state, writing a
 * map to a file through a closable writer, and running a list of suspend calls while keeping every
 * failure. Job state is set directly through the JobImpl.STATE and LinkedNode.NEXT/PREV handles,
 * so each case can be built without running a job.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/** L7 JobChildNode.dispose, L8 ScopedFileWriter.writeFile, L9 CollectUtils.collectAll. */
class JobFileCollectTest {
    /**
     * A bare child node bound to the given job, with cancel hooks that do nothing, so dispose is
     * the only behaviour under test.
     */
    class Node(j: JobImpl) : JobChildNode() {
        init { job = j }
        override fun isCancelRequested() = false
        override fun onCancelled(cause: Throwable) = Unit
    }

    private fun thrown(block: () -> Unit): Throwable? = runCatching(block).exceptionOrNull()

    @Test
    fun disposeDetachesNodeFromItsJob() {
        val job = JobImpl()
        val only = Node(job)
        val other = Node(job)
        // When the state holds another node, dispose leaves it alone; when it holds this node, the
        // state becomes JobStates.EMPTY.
        JobImpl.STATE.set(job, other)
        only.dispose()
        assertSame(other, JobImpl.STATE.get(job))
        JobImpl.STATE.set(job, only)
        only.dispose()
        assertSame(JobStates.EMPTY, JobImpl.STATE.get(job))
        val list = ListenerList()
        // Three nodes queued on a list that becomes the job's state; the list is its own sentinel,
        // so a walk from it along NEXT ends back at it.
        val nodes = List(3) { Node(job).also(list::addLast) }
        JobImpl.STATE.set(job, list)
        fun linked(): List<Any> {
            val seen = ArrayList<Any>()
            var n = LinkedNode.NEXT.get(list)
            while (n !== list) { seen.add(n); n = LinkedNode.NEXT.get(n as LinkedNode) }
            return seen
        }
        // Removing the middle node links its neighbours to each other; once all three are gone,
        // PREV of the list points back to the list itself.
        nodes[1].dispose()
        assertEquals(listOf(nodes[0], nodes[2]), linked())
        nodes[0].dispose()
        nodes[2].dispose()
        assertEquals(emptyList<Any>(), linked())
        assertSame(list, LinkedNode.PREV.get(list))
    }

    @Test
    fun writeFileSerializesClosesAndRefusesAfterClose() {
        val f = File.createTempFile("prefs", ".txt").apply { deleteOnExit() }
        val events = ArrayList<String>()
        var failClose = false
        val fs = object : FileSystemAccess() {
            override fun sink(path: FilePath): OutputStream {
                events.add("open")
                return object : FileOutputStream(path.file) {
                    override fun close() { events.add("close"); super.close(); if (failClose) throw IOException() }
                }
            }
        }
        val w = ScopedFileWriter(fs, FilePath(f))
        // A frame whose resume does nothing; writeFile returning UnitValue.INSTANCE shows that it
        // finished without suspending.
        val frame = object : CoroutineStep<Any?> { override fun resumeWith(result: Any?) = Unit }
        assertSame(UnitValue.INSTANCE, w.writeFile(linkedMapOf("fajr" to "05:10", "dnd" to true), frame))
        // Entries come out one per line as key=value in the map's order, which linkedMapOf fixes;
        // the sink was opened once and closed twice.
        assertEquals("fajr=05:10\ndnd=true\n", f.readText())
        assertEquals(listOf("open", "close", "close"), events)
        // A failed write still closes writer and sink; their close errors are suppressed in it.
        failClose = true
        // A value that is not a map fails with ClassCastException. The two close failures ride
        // along as suppressed exceptions, and three more events bring the count to six.
        val e = thrown { w.writeFile("not a map", frame) }!!
        assertEquals(ClassCastException::class.java, e.javaClass)
        assertEquals(2, e.suppressed.size)
        assertEquals(6, events.size)
        // After close, writeFile refuses with IllegalStateException before opening a sink, so no
        // event is added.
        w.close()
        assertEquals(IllegalStateException::class.java, thrown { w.writeFile(emptyMap<String, Any>(), frame) }!!.javaClass)
        assertEquals(6, events.size)
    }

    private fun run(block: suspend () -> Unit): Throwable? {
        var r: Result<Unit>? = null
        // r is set only if the coroutine completes without suspending; the !! relies on every
        // block here doing so.
        block.startCoroutine(Continuation(EmptyCoroutineContext) { r = it })
        return r!!.exceptionOrNull()
    }

    @Test
    fun collectAllRunsEveryCallAndThrowsFirstFailure() {
        val ran = ArrayList<Int>()
        val e1 = IllegalStateException("1")
        val e3 = IOException("3")
        val calls = listOf<suspend () -> Unit>({ ran.add(1); throw e1 }, { ran.add(2) }, { ran.add(3); throw e3 })
        val err = run { with(CollectUtils) { calls.collectAll { it(); ran.add(0) } } }
        assertEquals(listOf(0, 1, 2, 3), ran)
        // The first failure is thrown and the later one is attached to it as suppressed.
        assertSame(e1, err)
        assertEquals(listOf(e3), err!!.suppressed.toList())
        ran.clear()
        // An action that never invokes the calls runs none of them and completes without error.
        assertNull(run { with(CollectUtils) { calls.collectAll { } } })
        assertEquals(emptyList<Int>(), ran)
    }
}
