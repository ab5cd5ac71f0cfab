/*
 * A client that its holder can disconnect, giving a reason string.
 */
package unnamed;

/** Stand-in for a sign-in service client. */
public interface ApiClient {
    void disconnect(String reason);
}
