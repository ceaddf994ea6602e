package unnamed;

import android.app.job.JobParameters;

/** Runs queued work for a job; params is the running job's, or null when none runs. */
public class WorkJobEngine {
    public final Object lock = new Object();
    public JobParameters params;
}
