package unnamed;

/** Holds a service client; DispatchRunnable resumes it (kind 22) or disconnects it on sign-out (kind 23). */
public class ClientHandle {
    public final ConnectionClient client;

    public ClientHandle(ConnectionClient client) {
        this.client = client;
    }

    /** Connects the client again after its connection was suspended. */
    public void resumeConnection() {
        client.connect();
    }
}
