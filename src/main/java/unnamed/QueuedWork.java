package unnamed;

import android.content.Intent;

/** One piece of queued work: its intent, and completing it once done. */
public interface QueuedWork {
    void complete();

    Intent getIntent();
}
