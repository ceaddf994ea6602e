package unnamed;

/** The player a PlaybackUpdater follows. */
public interface PlaybackPlayer {
    /** Index of the item now playing. */
    int currentIndex();

    /** The playback state: 2 buffering, 3 ready; any other state ends the updater's polling. */
    int playbackState();

    boolean isPlaying();
}
