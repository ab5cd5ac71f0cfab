/*
 * Wraps one ClientConnection that is fixed at construction and never replaced.
 */
package unnamed;

public final class ConnectionHolder {
    public final ClientConnection connection;

    public ConnectionHolder(ClientConnection connection) {
        this.connection = connection;
    }
}
