/*
 * A MessageBuilder started from the given ClientInfo default instance.
 */
package unnamed;

public final class ClientInfoBuilder extends MessageBuilder {
    public ClientInfoBuilder(ClientInfo defaultInstance) {
        super(defaultInstance);
    }
}
