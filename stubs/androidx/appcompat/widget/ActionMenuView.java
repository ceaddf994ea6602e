/*
 * Stand-in for androidx.appcompat.widget.ActionMenuView (appcompat is served by no registry
 * here). Only its presenter, under its minified field name n0 (may be null).
 */
package androidx.appcompat.widget;

public class ActionMenuView {
    public ActionMenuPresenter n0;
}
