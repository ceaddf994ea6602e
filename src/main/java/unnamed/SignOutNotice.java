package unnamed;

/** Says that the user of a client signed out; DispatchRunnable(23, notice) disconnects the client. */
public class SignOutNotice {
    public final ClientHandle handle;

    public SignOutNotice(ClientHandle handle) {
        this.handle = handle;
    }
}
