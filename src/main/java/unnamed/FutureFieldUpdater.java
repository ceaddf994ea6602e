/*
 * Emulates compare-and-set on a future's listeners, value and waiters fields by locking on the
 * future itself, so updates made through these methods are atomic with respect to each other.
 */
package unnamed;

public final class FutureFieldUpdater
  extends FutureUpdater
  {

    @Override
    public final boolean casFirstNode
      (final FutureBase future
      ,final ListenerNode expect
      ,final ListenerNode update
      )
      {
        synchronized (future)
          {
            // Compares references with != rather than equals here and in casState and casWaiters,
            // so only the exact expected object allows the write; otherwise nothing changes and
            // false is returned.
            if (future.listeners!=expect)
              return false;
            future .listeners=update;
            return true;
          }
      }

    @Override
    public final boolean casState
      (final FutureBase future
      ,final Object  expect
      ,final Object  update
      )
      {
        synchronized (future)
          {
            if (future.value!=expect)
              return false;
            future .value=update;
            return true;
          }
      }

    @Override
    public final boolean casWaiters
      (final FutureBase future
      ,final WaiterNode expect
      ,final WaiterNode update
      )
      {
        synchronized (future)
          {
            if (future.waiters!=expect)
              return false;
            future .waiters=update;
            return true;
          }
      }

    /**
     * Plain field write with no lock, unlike the three compare-and-set methods.
     */
    @Override
    public final void setNext
      (final WaiterNode waiter
      ,final WaiterNode next
      )
      {
        waiter.next=next;
      }

    @Override
    public final void setThread
      (WaiterNode waiter
      ,final Thread thread
      )
      {
        waiter.thread=thread;
      }
  }
