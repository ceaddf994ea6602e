/*
 * Handles tasks a thread pool rejects by logging a warning under the CameraExecutor tag; the
 * rejected task itself is never run.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class CameraExecutorRejectionHandler implements RejectedExecutionHandler {
    @Override 
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.warning("CameraExecutor", "A rejected execution occurred in CameraExecutor!");
    }
}
