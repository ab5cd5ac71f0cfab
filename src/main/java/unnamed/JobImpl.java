// A job keeping its completion handlers in its state: EMPTY, one node, or a JobNodeList.
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class JobImpl {
    public volatile Object state = JobStateConstants.EMPTY;
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(JobImpl.class, Object.class, "state");

    public final Object getState() {
        return state;
    }

    // A lone node becomes the state; a second one turns the state into a node list.
    public final void addNode(JobChildNode node) {
        node.job = this;
        while (true) {
            Object s = state;
            if (s instanceof EmptyState) {
                if (stateUpdater.compareAndSet(this, s, node)) return;
            } else if (s instanceof JobChildNode) {
                // The node joins a new list only while it is still alone
                LinkedNode one = (LinkedNode) s;
                JobNodeList list = new JobNodeList();
                list.previous = one;
                list.next = one;
                if (LinkedNode.nextUpdater.compareAndSet(one, one, list)) LinkedNode.previousUpdater.compareAndSet(one, one, list);
                stateUpdater.compareAndSet(this, s, one.next);
            } else {
                ((JobNodeList) s).addLast(node);
                return;
            }
        }
    }
}
