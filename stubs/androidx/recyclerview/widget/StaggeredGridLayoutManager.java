/*
 * Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (recyclerview is served by
 * no registry here). Only J(), under its minified name: the check for gaps a layout left between
 * spans, which reports and clears them.
 */
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    public boolean hasGaps;

    public boolean J() {
        boolean found = hasGaps;
        hasGaps = false;
        return found;
    }
}
