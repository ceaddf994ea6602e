/*
 * Tests for DispatchRunnable, a Runnable that picks its behaviour by an integer kind, or by the
 * types given to its constructor, and acts on the target object. Each test builds a target, wraps
 * it, calls run directly, and then checks effects on the target, on the shared list got, or on the
 * main looper. Robolectric's paused main looper runs delayed posts only when idle or idleFor
 * advances its clock. Kinds covered include playback polling, list auto-scroll, a fade, pending
 * values, item animations, a serial executor, task results, zoom reset and many one-line forwards.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.appcompat.widget.*;
import androidx.recyclerview.widget.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Handler h = new Handler(getMainLooper());
    private final List<Object> got = new ArrayList<>();
    private GuardedTask guarded;

    /**
     * Wraps target with the given kind and runs it once on the calling thread.
     */
    private static void run(int kind, Object target) {
        new DispatchRunnable(kind, target).run();
    }

    /**
     * Advances the main looper clock by ms, running posts that fall due in that time.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void kind0PollsByState() {
        // The fake player reads current index, playback state and a playing flag (1 means playing)
        // from p.
        int[] p = {7, 0, 0};
        PlaybackUpdater u = new PlaybackUpdater(h, new PlaybackPlayer() {
            public int currentIndex() { return p[0]; }
            public int playbackState() { return p[1]; }
            public boolean isPlaying() { return p[2] == 1; }
        }, got::add);
        DispatchRunnable r = new DispatchRunnable(0, u);
        // Each row is state, playing, and the expected delay until the runnable reposts itself, or
        // -1 for no repost. State 3 polls after 500 ms when playing and 1000 ms when not, state 2
        // after 200, and states 1 and 4 do not repost.
        for (int[] c : new int[][] {{3, 1, 500}, {3, 0, 1000}, {2, 0, 200}, {1, 0, -1}, {4, 1, -1}}) {
            p[1] = c[0];
            p[2] = c[1];
            r.run();
            // The delay is the next scheduled time minus now. Removing the callback after each
            // case keeps the next case clean.
            long next = shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis();
            assertEquals(c[2], h.hasCallbacks(r) ? next - SystemClock.uptimeMillis() : -1);
            h.removeCallbacks(r);
        }
        // Across all five runs the index 7 reaches the consumer exactly once.
        assertEquals(List.of(7), got);
        // With a null player the runnable does not repost itself.
        DispatchRunnable none = new DispatchRunnable(0, new PlaybackUpdater(h, null, got::add));
        none.run();
        assertFalse(h.hasCallbacks(none));
    }

    @Test
    public void kind1ScrollsAndStops() {
        Activity a = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(a);
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Collections.nCopies(300, "row")));
        a.setContentView(list);
        idle(50);
        ListAutoScroller s = new ListAutoScroller(list);
        DispatchRunnable r = new DispatchRunnable(1, s);
        // With negative velocity, one run clears animating.
        s.ramp.velocityY = -10f;
        s.animating = true;
        r.run();
        assertFalse(s.animating);
        s.ramp.velocityY = 10f;
        s.animating = true;
        // Positive velocity without needsReset makes run throw. Setting needsReset lets it start,
        // and posted frames scroll the list within 300 ms.
        assertThrows(RuntimeException.class, r::run);
        s.needsReset = true;
        r.run();
        idle(300);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // A stopTime of now lets the ramp end. After 600 ms animating is false and the position no
        // longer moves.
        s.ramp.stopTime = AnimationUtils.currentAnimationTimeMillis();
        idle(600);
        assertFalse(s.animating);
        int at = list.getFirstVisiblePosition();
        idle(300);
        assertEquals(at, list.getFirstVisiblePosition());
    }

    @Test
    public void kind5FadesOut() {
        FadeController f = new FadeController();
        DispatchRunnable r = new DispatchRunnable(5, f);
        // State 3 leaves a stopped animator untouched.
        f.animationState = 3;
        r.run();
        assertFalse(f.animator.isStarted());
        // For states 1 and 2 a running fade-in is taken over: run sets state 3 and a 500 ms
        // duration from the current value, so the value does not jump. After 510 ms it has stopped
        // at 0.
        for (int state = 1; state <= 2; state++) {
            f.animator.setFloatValues(0f, 1f);
            f.animator.start();
            idle(150);
            float v = (Float) f.animator.getAnimatedValue();
            f.animationState = state;
            r.run();
            assertEquals(3, f.animationState);
            assertEquals(500, f.animator.getDuration());
            assertEquals(v, (Float) f.animator.getAnimatedValue(), 0f);
            idle(510);
            assertFalse(f.animator.isRunning());
            assertEquals(0f, (Float) f.animator.getAnimatedValue(), 0f);
        }
    }

    @Test
    public void kind13AppliesPendingValue() {
        ObservableValue o = new ObservableValue();
        // The observer records the value and whether the lock was held during the call. "v:false"
        // shows it is called outside the lock, and the pending slot goes back to NOT_SET.
        o.observers.add(v -> got.add(v + ":" + Thread.holdsLock(o.lock)));
        o.pendingValue = "v";
        run(13, o);
        assertEquals(List.of("v:false"), got);
        assertSame(ObservableValue.NOT_SET, o.pendingValue);
    }

    @Test
    public void kind16RunsPendingAnimations() {
        RecyclerView rv = new RecyclerView();
        DispatchRunnable r = new DispatchRunnable(16, rv);
        // Both runs complete: first with nothing assigned, then with an empty ItemAnimations.
        r.run();
        ItemAnimations a = new ItemAnimations();
        rv.y0 = a;
        r.run();
        a.pendingMoves.add("m");
        // After the throwing run, the move sits in movesList as one batch and pendingMoves is
        // empty. A null pending change then gives a NullPointerException.
        assertThrows(ClassCastException.class, r::run);
        assertEquals(List.of(List.of("m")), a.movesList);
        assertTrue(a.pendingMoves.isEmpty());
        a.pendingChanges.add(null);
        assertThrows(NullPointerException.class, r::run);
    }

    @Test
    public void kind18DrainsSerially() {
        List<Runnable> workers = new ArrayList<>();
        // Drain tasks go into workers instead of a thread, so the test runs them by hand.
        SerialExecutor ex = new SerialExecutor(workers::add);
        // The first task sees RUNNING, runs the same worker again from inside, then sets the
        // interrupt flag. That nested call leaves workerRunCount at 1.
        ex.execute(() -> {
            got.add(ex.workerState);
            workers.get(0).run();
            Thread.currentThread().interrupt();
        });
        ex.execute(() -> {
            // false here shows the flag set by the previous task is not seen by the next task. The
            // exception thrown next is logged under SequentialExecutor, and draining goes on to
            // "last".
            got.add(Thread.currentThread().isInterrupted());
            throw new IllegalStateException("x");
        });
        ex.execute(() -> got.add("last"));
        workers.get(0).run();
        assertEquals(List.of(WorkerState.RUNNING, false, "last"), got);
        // The interrupt is set again when run returns. Thread.interrupted also clears it for later
        // tests.
        assertTrue(Thread.interrupted());
        assertEquals(WorkerState.IDLE, ex.workerState);
        assertEquals(1, ex.workerRunCount);
        assertEquals("x", ShadowLog.getLogsForTag("SequentialExecutor").get(0).throwable.getMessage());
        // An Error escapes run, yet the state still returns to IDLE and the run count reaches 2.
        ex.execute(() -> { throw new Error("e"); });
        assertThrows(Error.class, workers.get(0)::run);
        assertEquals(WorkerState.IDLE, ex.workerState);
        assertEquals(2, ex.workerRunCount);
    }

    @Test
    public void kind21ForwardsResult() {
        PendingTaskImpl t = new PendingTaskImpl();
        Runnable r = new DispatchRunnable(21, new TaskBridge(t, got::add));
        r.run();
        assertTrue(got.isEmpty());
        t.setResult("a");
        // The first run happened before any result and forwarded nothing at the time, yet after
        // setResult and this run "a" reaches the consumer twice.
        r.run();
        assertEquals(List.of("a", "a"), got);
    }

    @Test
    public void lastKindResetsZoom() {
        AutoZoomController c = new AutoZoomController(new AutoZoomOptions(1000, got::add));
        DispatchRunnable r = new DispatchRunnable(27, c);
        // Each spoiler breaks one condition after the same setup: state 2, not closed, a pending
        // future, zoom 2, last zoom 1000 ms ago matching the 1000 ms option. Only the no-op
        // spoiler leaves them all in place, and the consumer receives 1f exactly once.
        Runnable[] spoil = {() -> { }, () -> c.state = 1, () -> c.closed.set(true), () -> c.pendingFuture = null,
            () -> c.pendingFuture.cancel(false), () -> c.zoomRatio = 1f, () -> c.lastZoomTime++};
        for (Runnable s : spoil) {
            c.state = 2;
            c.closed.set(false);
            c.pendingFuture = new CompletableFuture<>();
            c.zoomRatio = 2f;
            c.lastZoomTime = SystemClock.elapsedRealtime() - 1000;
            s.run();
            r.run();
        }
        assertEquals(List.of(1f), got);
    }

    @Test
    public void oneLineKinds() {
        // These constructors pick a kind from their argument types. The session owner one throws
        // NullPointerException; the pending source one ends with kind 2.
        assertThrows(NullPointerException.class, new DispatchRunnable(new SessionOwner(), new PendingCallback())::run);
        DispatchRunnable two = new DispatchRunnable(new PendingSource(), 0);
        two.run();
        Dialog d = new Dialog(ctx);
        run(3, new DialogHost(d, x -> got.add(x == d)));
        PopupListView pl = new PopupListView(ctx);
        // Kind 4 ends with the popup's stored task cleared.
        pl.stateChangeTask = two;
        run(4, pl);
        PendingBatch b = new PendingBatch();
        b.items.add(() -> got.add("flush"));
        run(6, b);
        run(7, (PendingActionRunner) got::add);
        run(8, (ScheduledTask) got::add);
        OneShotCallback cb = new OneShotCallback(() -> got.add("late"));
        // Kind 9 removes the posted callback, so idling past its 10 ms delay never adds "late".
        h.postDelayed(cb, 10);
        run(9, new HandlerBinding(cb, h));
        idle(20);
        PendingRequest q = new PendingRequest("l", "o");
        // Kind 12 clears both listener and owner of the request.
        run(12, q);
        run(14, (DeferredUpdate) () -> got.add("perform"));
        SearchView.SearchAutoComplete sa = new SearchView.SearchAutoComplete(ctx);
        sa.a0 = true;
        run(17, sa);
        StaggeredGridLayoutManager g = new StaggeredGridLayoutManager();
        g.hasGaps = true;
        run(19, g);
        Toolbar tb = new Toolbar();
        // The overflow kind runs three times as the toolbar's parts are filled in. The first two
        // runs complete with parts missing, and the last leaves the overflow shown.
        DispatchRunnable overflow = new DispatchRunnable(20, tb);
        overflow.run();
        tb.S = new ActionMenuView();
        overflow.run();
        tb.S.n0 = new ActionMenuPresenter();
        overflow.run();
        ConnectionClient cc = new ConnectionClient() {
            public void connect() { got.add("connect"); }
            public void disconnect(String why) { got.add(why); }
        };
        ClientHandle ch = new ClientHandle(cc);
        // Kind 22 connects the client. Kind 23 disconnects it with a message built from the
        // client's class name.
        run(22, ch);
        run(23, new SignOutNotice(ch));
        CallbackHub hub = new CallbackHub();
        hub.callbacks.listeners.add(code -> got.add(code.code));
        run(24, hub);
        // The task records whether it runs while holding its own lock.
        guarded = new GuardedTask(() -> got.add(Thread.holdsLock(guarded.lock)));
        run(26, guarded);

        // In run order: dialog match, batch flush, true from kinds 7 and 8, perform, connect, the
        // sign-out message, code 4 from the hub, and the guarded task's lock check.
        assertEquals(List.of(true, "flush", true, true, "perform", "connect",
            cc.getClass().getName() + " disconnecting because it was signed out.", 4, true), got);
        assertEquals(2, two.kind);
        assertNull(pl.stateChangeTask);
        assertTrue(b.items.isEmpty());
        assertFalse(h.hasCallbacks(cb));
        assertNull(q.listener);
        assertNull(q.owner);
        // Kind 17 leaves the soft keyboard showing.
        assertTrue(shadowOf((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertFalse(sa.a0);
        assertFalse(g.hasGaps);
        assertTrue(tb.S.n0.overflowShown);
    }
}
