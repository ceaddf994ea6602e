/*
 * Static shortcut that returns ActivityOptions.makeBasic().
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper {
    public static ActivityOptions basicOptions() {
        return ActivityOptions.makeBasic();
    }
}
