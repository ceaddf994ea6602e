package unnamed;

/** A client of a remote service that can connect and be disconnected with a reason. */
public interface ConnectionClient {
    void connect();

    void disconnect(String reason);
}
