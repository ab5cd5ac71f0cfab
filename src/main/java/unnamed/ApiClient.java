package unnamed;

/** Stand-in for a sign-in service client: the caller hands one in and reads back the disconnect. */
public interface ApiClient {
    void disconnect(String reason);
}
