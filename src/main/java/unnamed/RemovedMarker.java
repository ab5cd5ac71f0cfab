/*
 * Holds one final LinkedNode reference, set in the constructor.
 */
package unnamed;

/**
 * Stands in a removed node's next link and names the node that followed it.
 */
public final class RemovedMarker {
    public final LinkedNode node;

    public RemovedMarker(LinkedNode node) {
        this.node = node;
    }
}
