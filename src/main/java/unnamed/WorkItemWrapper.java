/*
 * Wraps a JobWorkItem for a WorkJobEngine: getIntent exposes the item's intent, and complete
 * reports the item done through the engine's current JobParameters.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;

public final class WorkItemWrapper
  implements QueuedWork
  {
    public final WorkJobEngine
      owner;

    public final JobWorkItem
      workItem;

    public WorkItemWrapper
      (WorkJobEngine owner,final JobWorkItem workItem)
      {
        this.owner=owner;
        this.workItem=workItem;
      }

    @Override
    public final void complete()
      {
        synchronized (owner.lock)
          {
            final JobParameters parameters;
            parameters=owner.params;
            // Read under owner.lock; when params is null, the item is not reported and complete
            // does nothing.
            if (parameters!=null)
              parameters.completeWork
                (workItem
                );
          }
      }

    @Override
    public final Intent getIntent()
      {
        return workItem.getIntent();
      }
  }
