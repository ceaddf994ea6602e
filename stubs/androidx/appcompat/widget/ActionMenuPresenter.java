/*
 * Stand-in for androidx.appcompat.widget.ActionMenuPresenter (appcompat is served by no registry
 * here). Only showOverflow(): opens the overflow menu, true if it was not open yet.
 */
package androidx.appcompat.widget;

public class ActionMenuPresenter {
    public boolean overflowShown;

    public boolean showOverflow() {
        if (overflowShown) {
            return false;
        }
        overflowShown = true;
        return true;
    }
}
