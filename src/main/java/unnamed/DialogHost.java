package unnamed;

import android.content.DialogInterface;

/** A dialog and the listener told when it closes; DispatchRunnable(3, host) delivers the dismissal. */
public class DialogHost {
    public final DialogInterface dialog;
    public final DialogInterface.OnDismissListener dismissListener;

    public DialogHost(DialogInterface dialog, DialogInterface.OnDismissListener dismissListener) {
        this.dialog = dialog;
        this.dismissListener = dismissListener;
    }
}
