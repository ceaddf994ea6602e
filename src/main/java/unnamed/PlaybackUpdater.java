package unnamed;

import android.os.Handler;

import java.util.function.IntConsumer;

/**
 * Follows a player. DispatchRunnable(0, updater), posted on handler, polls it and calls update()
 * when the current item has changed.
 */
public class PlaybackUpdater {
    public final Handler handler;
    public final PlaybackPlayer player;
    public final IntConsumer onItemChanged;
    public int lastIndex = -1;

    public PlaybackUpdater(Handler handler, PlaybackPlayer player, IntConsumer onItemChanged) {
        this.handler = handler;
        this.player = player;
        this.onItemChanged = onItemChanged;
    }

    /** Records the player's current item and reports it. */
    public void update() {
        lastIndex = player.currentIndex();
        onItemChanged.accept(lastIndex);
    }
}
