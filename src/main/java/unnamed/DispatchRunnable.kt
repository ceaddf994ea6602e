/*
 * Packs many small UI, executor and background callbacks into one Runnable type: kind picks a
 * branch of run, and target holds the object that branch casts and acts on. Several branches
 * re-post this same instance to a Handler or view, which forms a periodic loop that lasts only
 * while the branch's condition holds. Kind 18 makes the instance the drain loop of a serial
 * executor, where runQueue and the executor's queue lock together let only one worker drain at a
 * time. A target of the wrong type for its kind fails at the cast with a ClassCastException.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.PowerManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import java.lang.reflect.Field
import java.util.concurrent.Future

/**
 * kind and target are both read-only and are the only state, so each instance serves one object in
 * one role for its whole life.
 */
class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {

    constructor(owner: SessionOwner, callback: PendingCallback) : this(25, callback)

    constructor(source: PendingSource, variant: Int) : this(2, source)

    /** Drains the serial executor's queue on this thread, restoring the interrupt flag afterwards. */
    fun runQueue() {
        // started records whether this call has claimed the worker role, and interrupted collects
        // interrupt flags cleared before each task.
        var started = false
        var interrupted = false
        try {
            while (true) {
                val executor = target as SerialExecutor
                // Claiming the worker role and polling happen under the queue lock, so workerState
                // and the queue contents always change together for any other code that locks the
                // queue.
                val task: Runnable = synchronized(executor.queue) {
                    if (!started) {
                        // Checked only on the first pass: if another worker is already draining,
                        // this call leaves without touching the queue.
                        if (executor.workerState == WorkerState.RUNNING) {
                            return
                        }
                        // workerRunCount grows by one each time a worker starts draining, for
                        // example from 0 to 1 on the first start.
                        executor.workerRunCount += 1L
                        executor.workerState = WorkerState.RUNNING
                        started = true
                    }
                    val polled = executor.queue.poll()
                    // An empty queue ends this worker and marks it IDLE under the same lock, so a
                    // task queued afterwards finds no RUNNING worker.
                    if (polled == null) {
                        executor.workerState = WorkerState.IDLE
                        return
                    }
                    polled
                }
                // Thread.interrupted clears the flag, so a task does not see an interrupt left by
                // an earlier task, and the or keeps any interrupt seen along the way.
                interrupted = interrupted or Thread.interrupted()
                // A RuntimeException from one task is logged and the loop goes on to the next
                // task, but an Error leaves the loop.
                try {
                    task.run()
                } catch (e: RuntimeException) {
                    Logging.logError("SequentialExecutor", "Exception while executing runnable $task", e)
                }
            }
        } finally {
            // The collected interrupt is restored once the loop ends by any path, so the thread's
            // owner still sees it.
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }

    override fun run() {
        when (kind) {
            // Polls the player. When its current index differs from lastIndex, the updater
            // refreshes, and the same runnable is then re-posted at a rate set by playbackState:
            // state 2 after 200 ms, state 3 after 500 ms while playing or 1000 ms when not. Any
            // other state, or a null player, ends the loop.
            0 -> {
                val updater = target as PlaybackUpdater
                val handler: Handler = updater.handler
                val player = updater.player
                if (player != null) {
                    if (player.currentIndex() != updater.lastIndex) {
                        updater.update()
                    }
                    val state = updater.player.playbackState()
                    if (state != 2) {
                        if (state == 3) {
                            if (updater.player.isPlaying()) {
                                handler.postDelayed(this, 500L)
                            } else {
                                handler.postDelayed(this, 1000L)
                            }
                        }
                    } else {
                        handler.postDelayed(this, 200L)
                    }
                }
            }
            // Runs one frame of auto-scroll and re-posts itself with postOnAnimation until
            // animating is cleared or the stop test below holds.
            1 -> {
                val scroller = target as ListAutoScroller
                val list = scroller.listView
                val ramp = scroller.ramp
                if (scroller.animating) {
                    // The first frame after needsReset is set restarts the ramp clock at now, with
                    // no stop time and a stopValue of 0.5.
                    if (scroller.needsReset) {
                        scroller.needsReset = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        ramp.startTime = now
                        ramp.stopTime = -1L
                        ramp.lastDeltaTime = now
                        ramp.stopValue = 0.5f
                    }
                    // Stops once the ramp-down has run its full rampDownDuration after a positive
                    // stopTime, or as soon as shouldAnimate returns false.
                    if (ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration || !scroller.shouldAnimate()) {
                        scroller.animating = false
                    } else {
                        // needsCancel is consumed once, so only the first scrolled frame sends the
                        // synthetic cancel.
                        if (scroller.needsCancel) {
                            scroller.needsCancel = false
                            val uptimeMillis = SystemClock.uptimeMillis()
                            // Cancel any touch gesture in progress before scrolling
                            val event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                            list.onTouchEvent(event)
                            event.recycle()
                        }
                        // lastDeltaTime stays 0 until a reset has stamped it, and without it there
                        // is no previous frame to measure elapsed time from.
                        if (ramp.lastDeltaTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        val value = ramp.valueAt(now)
                        // elapsed is the time since the previous frame, and lastDeltaTime moves to
                        // now so the next frame measures from here.
                        val elapsed = now - ramp.lastDeltaTime
                        ramp.lastDeltaTime = now
                        // The factor 4v(1 - v) is 0 at v = 0 and v = 1 and peaks at 1 when v =
                        // 0.5. For example, elapsed 16 ms, v 0.5 and velocityY 2 give 16 * 1 * 2 =
                        // 32 pixels, and toInt truncates any fraction.
                        val delta = (elapsed * (value * 4.0f + -4.0f * value * value) * ramp.velocityY).toInt()
                        scroller.targetList.scrollListBy(delta)
                        val childViewEnabledField: Field = ViewSupport.childViewEnabledField
                        list.postOnAnimation(this)
                    }
                }
            }
            2 -> {
                (target as PendingSource).pending
            }
            3 -> {
                val host = target as DialogHost
                host.dismissListener.onDismiss(host.dialog)
            }
            4 -> {
                val list = target as PopupListView
                // Clears stateChangeTask before refreshing the drawable state, which marks the
                // posted task as already run.
                list.stateChangeTask = null
                list.drawableStateChanged()
            }
            // Starts a fade-out. From state 1 the running animation is cancelled first, from state
            // 2 the fade starts directly, and any other state leaves the animator alone.
            5 -> {
                val fader = target as FadeController
                val animator: ValueAnimator = fader.animator
                val state = fader.animationState
                if (state != 1) {
                    if (state != 2) {
                        return
                    }
                } else {
                    animator.cancel()
                }
                // State 3 marks the fade-out. It animates from the current value down to 0 over
                // 500 ms, so a fade that is half done, at 0.6, continues from 0.6 instead of
                // jumping.
                fader.animationState = 3
                animator.setFloatValues(animator.animatedValue as Float, 0.0f)
                animator.setDuration(500L)
                animator.start()
            }
            6 -> {
                val batch = target as PendingBatch
                // flush runs only when items are waiting, so an empty batch is left as it is.
                if (!batch.items.isEmpty()) {
                    batch.flush()
                }
            }
            7 -> (target as PendingActionRunner).runPending(true)
            8 -> (target as ScheduledTask).cancel(true)
            9 -> {
                val binding = target as HandlerBinding
                // getAndSet(null) lets exactly one caller claim the pending value. Only that
                // caller removes the callback, and a repeated run finds null and does nothing.
                if (binding.callback.pending.getAndSet(null) != null) {
                    binding.handler.removeCallbacks(binding.callback)
                }
            }
            // Rotates the renderer by 0.025 every 33 ms, about 30 frames a second, while running
            // stays true. Clearing running ends the loop at the next tick.
            10 -> {
                val view = target as PrayerView
                if (view.running) {
                    view.renderer.advanceRotation(0.025f)
                    view.invalidate()
                    view.handler.postDelayed(this, 33L)
                }
            }
            11 -> {
                val view = target as PrayerView
                // Works like kind 10 but also needs the view to be attached, and it slows down in
                // power-save mode.
                if (view.running && view.attached) {
                    var powerSave = false
                    // If looking up the power service throws, powerSave stays false and the normal
                    // speed is used.
                    try {
                        powerSave = (view.context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
                    } catch (e: Exception) {
                    }
                    val renderer = view.renderer
                    renderer.simpleMode = powerSave
                    // Power save trades frame rate for step size: 0.06 every 200 ms is 0.3 per
                    // second, against 0.025 every 33 ms, which is about 0.76 per second.
                    renderer.advanceRotation(if (!powerSave) 0.025f else 0.06f)
                    view.redraw()
                    view.handler.postDelayed(this, if (powerSave) 200L else 33L)
                }
            }
            12 -> {
                val request = target as PendingRequest
                // Drops the request's listener and owner references.
                request.listener = null
                request.owner = null
            }
            13 -> {
                val source = target as ObservableValue
                // The pending value is taken and reset to NOT_SET under the lock, then applied
                // outside it, so a value stored after the swap stays in pendingValue.
                val newValue = synchronized(source.lock) {
                    val value = source.pendingValue
                    source.pendingValue = ObservableValue.NOT_SET
                    value
                }
                source.setValue(newValue)
            }
            14 -> (target as DeferredUpdate).perform()
            15 -> {
                val engine = target as WallpaperEngine
                // Runs the same tick as kind 11, but for a wallpaper engine and without the
                // attached check.
                if (engine.running) {
                    var powerSave = false
                    try {
                        powerSave = (engine.context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
                    } catch (e: Exception) {
                    }
                    val renderer = engine.renderer
                    renderer.simpleMode = powerSave
                    renderer.advanceRotation(if (!powerSave) 0.025f else 0.06f)
                    engine.redraw()
                    // Both delays come from the engine, so the caller controls the tick rate.
                    engine.handler.postDelayed(this, if (powerSave) engine.powerSaveDelay else engine.normalDelay)
                }
            }
            // Reads RecyclerView.y0 and, when it is non-null, treats it as ItemAnimations and
            // handles its pending removals, moves, changes and additions in that order.
            16 -> {
                val itemAnimator = (target as RecyclerView).y0
                if (itemAnimator != null) {
                    val animations = itemAnimator as ItemAnimations
                    val removals = animations.pendingRemovals
                    val additionsList = animations.additionsList
                    val changesList = animations.changesList
                    val movesList = animations.movesList
                    val removalsEmpty = removals.isEmpty()
                    val moves = animations.pendingMoves
                    val movesEmpty = moves.isEmpty()
                    val changes = animations.pendingChanges
                    val changesEmpty = changes.isEmpty()
                    val additions = animations.pendingAdditions
                    val additionsEmpty = additions.isEmpty()
                    // Nothing happens when all four pending lists are empty.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        // Pending entries of these lists can never be run here and fail immediately
                        val removalIterator = removals.iterator()
                        if (removalIterator.hasNext()) {
                            removalIterator.next()!!.javaClass
                            throw ClassCastException()
                        }
                        removals.clear()
                        if (!movesEmpty) {
                            // Each non-empty group is first copied into a new batch list, which is
                            // added to its tracking list while the pending list is cleared. The
                            // batch is removed from the tracking list again once emptied.
                            val list = ArrayList<Any?>()
                            list.addAll(moves)
                            movesList.add(list)
                            moves.clear()
                            if (!removalsEmpty) {
                                Failures.rejectItem(list.get(0))
                                throw NullPointerException()
                            }
                            val iterator = list.iterator()
                            if (iterator.hasNext()) {
                                Failures.rejectItem(iterator.next())
                                throw NullPointerException()
                            }
                            list.clear()
                            movesList.remove(list)
                        }
                        if (!changesEmpty) {
                            val list = ArrayList<Any?>()
                            list.addAll(changes)
                            changesList.add(list)
                            changes.clear()
                            if (!removalsEmpty) {
                                Failures.rejectItem(list.get(0))
                                throw NullPointerException()
                            }
                            if (list.size > 0) {
                                Failures.rejectItem(list.get(0))
                                throw NullPointerException()
                            }
                            list.clear()
                            changesList.remove(list)
                        }
                        if (!additionsEmpty) {
                            val list = ArrayList<Any?>()
                            list.addAll(additions)
                            additionsList.add(list)
                            additions.clear()
                            if (!removalsEmpty || !movesEmpty || !changesEmpty) {
                                Math.max(
                                    if (!movesEmpty) animations.moveDuration else 0L,
                                    if (!changesEmpty) animations.changeDuration else 0L
                                )
                                throw Failures.indexError(0, list)
                            }
                            val iterator = list.iterator()
                            if (iterator.hasNext()) {
                                iterator.next()!!.javaClass
                                throw ClassCastException()
                            }
                            list.clear()
                            additionsList.remove(list)
                        }
                    }
                }
            }
            17 -> {
                // a0 is checked and then cleared, so the soft keyboard is requested once for each
                // time the flag is set.
                val searchField = target as SearchView.SearchAutoComplete
                if (searchField.a0) {
                    (searchField.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(searchField, 0)
                    searchField.a0 = false
                }
            }
            18 -> {
                // runQueue logs RuntimeExceptions itself, so only an Error reaches this catch. The
                // worker is set back to IDLE under the queue lock before rethrowing, so a later
                // worker can still claim the queue.
                try {
                    runQueue()
                } catch (e: Error) {
                    synchronized((target as SerialExecutor).queue) {
                        (target as SerialExecutor).workerState = WorkerState.IDLE
                    }
                    throw e
                }
            }
            19 -> (target as StaggeredGridLayoutManager).J()
            20 -> {
                val menuView: ActionMenuView? = (target as Toolbar).S
                if (menuView != null) {
                    val presenter = menuView.n0
                    if (presenter != null) {
                        presenter.showOverflow()
                    }
                }
            }
            21 -> {
                val bridge = target as TaskBridge
                // Registers, on the bridge's task, an IndexedListener of kind 29 bound to the
                // bridge.
                bridge.task.addListener(IndexedListener(29, bridge))
            }
            22 -> (target as ClientHandle).resumeConnection()
            23 -> {
                val client = (target as SignOutNotice).handle.client
                // The disconnect reason names the client's runtime class.
                client.disconnect(client.javaClass.name + " disconnecting because it was signed out.")
            }
            24 -> (target as CallbackHub).callbacks.dispatch(ResultCode(4))
            25 -> throw NullPointerException()
            26 -> {
                // The listener runs while the task's lock is held, so it cannot overlap other code
                // that locks the same object.
                synchronized((target as GuardedTask).lock) {
                    (target as GuardedTask).listener.onComplete()
                }
            }
            else -> {
                // Resets the zoom automatically. Under the controller lock it acts only in state
                // 2, on a controller that is not closed and has a live pending future.
                val controller = target as AutoZoomController
                synchronized(controller.lock) {
                    if (controller.state == 2 && !controller.closed.get()) {
                        val future: Future<*>? = controller.pendingFuture
                        // Resets only a zoomed-in view that has stayed zoomed long enough. For
                        // example, zoom 2.0 with elapsedSinceZoom 3000 against a resetThreshold of
                        // 2000 resets to 1.0, while zoom 1.0 or an elapsed time of 1500 leaves it
                        // unchanged.
                        if (future != null && !future.isCancelled && (controller.zoomRatio > 1.0f && controller.elapsedSinceZoom() >= controller.options.resetThreshold)) {
                            AutoZoomController.logger.debug("Reset zoom = 1")
                            controller.setZoom(1.0f, ZoomReason.SCANNER_AUTO_ZOOM_AUTO_RESET, null)
                        }
                    }
                }
            }
        }
    }
}
