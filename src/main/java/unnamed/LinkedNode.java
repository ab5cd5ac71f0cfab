// Node of a circular lock-free doubly linked list; a RemovedMarker in next marks it removed.
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LinkedNode {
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
            LinkedNode old = previous, p = old;
            while (p.next instanceof RemovedMarker) p = p.previous;
            while (true) {
                if (next instanceof RemovedMarker) return;
                Object n = p.next;
                if (n == this) {
                    if (old == p || previousUpdater.compareAndSet(this, old, p)) return;
                    break;
                }
                if (n instanceof RemovedMarker) break;
                LinkedNode ln = (LinkedNode) n;
                Object after = ln.next;
                if (after instanceof RemovedMarker) nextUpdater.compareAndSet(p, ln, ((RemovedMarker) after).node);
                else p = ln;
            }
        }
    }
}
