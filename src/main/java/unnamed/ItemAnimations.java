package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView's item animator: the pending removals, moves, changes and additions, and the
 * batches of each being run. DispatchRunnable(16, recyclerView) runs the pending ones.
 */
public class ItemAnimations extends RecyclerView.ItemAnimator {
    public final ArrayList<Object> pendingRemovals = new ArrayList<>();
    public final ArrayList<Object> pendingMoves = new ArrayList<>();
    public final ArrayList<Object> pendingChanges = new ArrayList<>();
    public final ArrayList<Object> pendingAdditions = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> additionsList = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> changesList = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> movesList = new ArrayList<>();
    public long moveDuration = 250L;
    public long changeDuration = 250L;
}
