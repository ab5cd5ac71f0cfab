/*
 * Subclasses define how queued calls are worked off in processQueue; the client is fixed at
 * construction.
 */
package unnamed;

/** A connection to a service client that works off its queued calls in processQueue. */
public abstract class ClientConnection {
    public final ApiClient client;

    protected ClientConnection(ApiClient client) {
        this.client = client;
    }

    public abstract void processQueue();
}
