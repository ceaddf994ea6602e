package unnamed;

/** One entry of a future's listener stack. */
public final class ListenerNode {
}
