package unnamed;

/** The owner of a session; it only names the owner in DispatchRunnable's (owner, callback) constructor. */
public class SessionOwner {
}
