/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (recyclerview is served by no registry
 * here). Only what DispatchRunnable uses: the item animator, under its minified field name y0.
 */
package androidx.recyclerview.widget;

public class RecyclerView {
    public ItemAnimator y0;

    /** Stand-in for RecyclerView.ItemAnimator, the base of item animators. */
    public abstract static class ItemAnimator {
    }
}
