/*
 * A handler node for a job that is either the job's whole state or one entry in the job's handler
 * list, and dispose detaches it from whichever one holds it. Both paths read the job's STATE and
 * retry with compare-and-set, so concurrent updates are handled without locks. job is lateinit and
 * must be set before dispose, parent or toString is used.
 */
package unnamed

abstract class JobChildNode : LinkedNode(), Disposable, IncompleteState {
    lateinit var job: JobImpl

    open val parent: CoroutineJob
        get() = job

    final override val isActive: Boolean
        get() = true // this Node is always active

    final override val completionNotifier: ListenerList?
        get() = null

    final override fun dispose() {
        val parent = job
        while (true) {
            val state = JobImpl.STATE.get(parent)
            if (state !is JobChildNode) {
                // A state that is not incomplete, or that has no notifier list, holds no handler
                // list, so there is nothing to detach.
                if (state !is IncompleteState || state.completionNotifier == null) return
                // Unlink this node from the list it belongs to
                while (true) {
                    val next = LinkedNode.NEXT.get(this)
                    if (next is RemovedRef) return
                    if (next === this) return
                    val nextNode = next as LinkedNode
                    var removed = LinkedNode.REMOVED_REF.get(nextNode) as RemovedRef?
                    if (removed == null) {
                        removed = RemovedRef(nextNode)
                        LinkedNode.REMOVED_REF.set(nextNode, removed)
                    }
                    // Swapping next for a RemovedRef marks this node as removed in one atomic
                    // step, and a lost race rereads next and tries again.
                    if (LinkedNode.NEXT.compareAndSet(this, next, removed)) {
                        nextNode.finishRemoval()
                        return
                    }
                }
            }
            // Another node is the sole handler, so this one is not attached here.
            if (state !== this) return
            // This node is the parent's only handler: swap it for the empty state
            if (JobImpl.STATE.compareAndSet(parent, state, JobStates.EMPTY)) return
        }
    }

    abstract fun isCancelRequested(): Boolean

    abstract fun onCancelled(cause: Throwable)

    final override fun toString() = javaClass.simpleName + '@' + DebugStrings.hexAddress(this) + "[job@" + DebugStrings.hexAddress(job) + ']'
}
