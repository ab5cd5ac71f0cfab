/*
 * Node of a circular doubly linked list changed with compare-and-set instead of locks; a fresh
 * node points to itself both ways. A removed node's next holds a RemovedMarker wrapping its former
 * successor. fixPrevious repairs a stale previous link by walking back to a live node and then
 * forward again, unlinking removed nodes it meets.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Node of a circular lock-free doubly linked list; a RemovedMarker in next marks it removed.
 */
public class LinkedNode {
    /**
     * Either the successor node or a RemovedMarker, hence typed Object.
     */
    public volatile Object next = this;
    public volatile LinkedNode previous = this;
    public volatile RemovedMarker removedRef;
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "next");
    public static final AtomicReferenceFieldUpdater removedRefUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, RemovedMarker.class, "removedRef");
    static final AtomicReferenceFieldUpdater previousUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, LinkedNode.class, "previous");

    public final Object getNext() {
        return next;
    }

    // Points previous at the nearest live node before this one, unlinking removed nodes on the way.
    public final void fixPrevious() {
        while (true) {
            // old is kept so previous is changed only if it still holds the value read here; the
            // walk then steps back past removed nodes to a live predecessor.
            LinkedNode old = previous, candidate = old;
            while (candidate.next instanceof RemovedMarker) candidate = candidate.previous;
            while (true) {
                // If this node was itself removed meanwhile, its previous link no longer matters.
                if (next instanceof RemovedMarker) return;
                Object successor = candidate.next;
                if (successor == this) {
                    // candidate is the direct live predecessor; a failed compare-and-set means
                    // another thread changed previous, so the outer loop restarts.
                    if (old == candidate || previousUpdater.compareAndSet(this, old, candidate)) return;
                    break;
                }
                // candidate was removed during the walk, so the search restarts from previous.
                if (successor instanceof RemovedMarker) break;
                LinkedNode successorNode = (LinkedNode) successor;
                Object after = successorNode.next;
                // successorNode is removed: candidate.next is swung past it to the marker's node
                // and re-read; otherwise the walk steps forward.
                if (after instanceof RemovedMarker) nextUpdater.compareAndSet(candidate, successorNode, ((RemovedMarker) after).node);
                else candidate = successorNode;
            }
        }
    }
}
