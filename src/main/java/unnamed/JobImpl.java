/*
 * Base job holding one volatile state object, starting EMPTY.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A job keeping its completion handlers in its state: EMPTY, one node, or a JobNodeList.
 */
public class JobImpl {
    public volatile Object state = JobStateConstants.EMPTY;
    /**
     * Allows compare-and-set on state; volatile makes each write visible to other threads.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(JobImpl.class, Object.class, "state");

    public final Object getState() {
        return state;
    }
}
