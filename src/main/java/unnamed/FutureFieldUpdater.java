package unnamed;

/**
 * Compare-and-set done by locking the future; updates to these fields stay atomic only when every
 * writer goes through this class.
 */
public final class FutureFieldUpdater
  extends FutureUpdater
  {

    @Override
    public final boolean casFirstNode
      (final FutureBase future
      ,final ListenerNode branch
      ,final ListenerNode vendor
      )
      {
        // Compares references rather than using equals, so the swap succeeds only while the field
        // still holds the exact expected object.
        synchronized (future)
          {
            if (future.listeners!=branch)
              return false;
            future .listeners=vendor;
            return true;
          }
      }

    @Override
    public final boolean casState
      (final FutureBase future
      ,final Object  branch
      ,final Object  vendor
      )
      {
        synchronized (future)
          {
            if (future.value!=branch)
              return false;
            future .value=vendor;
            return true;
          }
      }

    @Override
    public final boolean casWaiters
      (final FutureBase future
      ,final WaiterNode branch
      ,final WaiterNode waiters
      )
      {
        synchronized (future)
          {
            if (future.waiters!=branch)
              return false;
            future .waiters=waiters;
            return true;
          }
      }

    @Override
    public final void setNext
      (final WaiterNode waiter
      ,final WaiterNode next
      )
      {
        // A plain write without the lock; only the swap methods synchronize.
        waiter.next=next;
      }

    @Override
    public final void setThread
      (WaiterNode waiter
      ,final Thread vendor
      )
      {
        waiter.thread=vendor;
      }
  }
