/*
 * Holds a Receiver, set once, whose deliver method takes one StatusResult.
 */
package unnamed;

public final class ResultDispatcher {
    public interface Receiver {
        void deliver(StatusResult result);
    }

    public final Receiver receiver;

    public ResultDispatcher(Receiver receiver) {
        this.receiver = receiver;
    }
}
