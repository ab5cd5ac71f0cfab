/*
 * A completion handler node tied to one JobImpl that can detach itself from that job's state
 * without locks. dispose reads the job's state and either swaps the state from this node to the
 * shared EMPTY state, or marks this node removed inside the job's node list by compare-and-set on
 * link fields, retrying while the field it read is unchanged. The job field must be assigned
 * before dispose, getParent or toString run, since getJob throws when it is null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class JobChildNode extends LinkedNode implements Disposable, CompletionHandler, IncompleteState {
    public JobImpl job;

    @Override
    public final void dispose() {
        JobImpl parentJob = getJob();
        // Each pass rereads the job state; a failed swap to EMPTY comes back here to see what the
        // state moved to.
        while (true) {
            Object parentState = parentJob.getState();
            if (!(parentState instanceof JobChildNode)) {
                // The parent still holds a node list: unlink this node from it without locking
                if ((parentState instanceof IncompleteState) && ((IncompleteState) parentState).getCompletionHandle() != null) {
                    while (true) {
                        // A RemovedMarker as next means this node is already removed; next
                        // pointing back at this node ends the loop without unlinking anything.
                        Object sibling = getNext();
                        if (sibling instanceof RemovedMarker) {
                            return;
                        }
                        if (sibling == this) {
                            return;
                        }
                        LinkedNode currentNode = (LinkedNode) sibling;
                        AtomicReferenceFieldUpdater removedRefField = LinkedNode.removedRefUpdater;
                        // The successor's marker is created once and cached in its removedRef
                        // field, so repeated attempts reuse the same marker object.
                        RemovedMarker marker = (RemovedMarker) removedRefField.get(currentNode);
                        if (marker == null) {
                            marker = new RemovedMarker(currentNode);
                            removedRefField.set(currentNode, marker);
                        }
                        AtomicReferenceFieldUpdater nextField;
                        do {
                            nextField = LinkedNode.nextUpdater;
                            // Replacing next with the successor's marker removes this node
                            // logically, and fixPrevious then repairs the successor's back link;
                            // when next has moved on, the outer loop rereads it.
                            if (nextField.compareAndSet(this, sibling, marker)) {
                                currentNode.fixPrevious();
                                return;
                            }
                        } while (nextField.get(this) == sibling);
                    }
                }
                return;
            }
            // Another single node is the job's state, so this node is no longer attached and
            // nothing changes.
            if (parentState != this) {
                break;
            }
            // This node is the parent's only state: replace it with the empty state
            AtomicReferenceFieldUpdater stateField = JobImpl.stateUpdater;
            EmptyState emptyState = JobStateConstants.EMPTY;
            do {
                if (stateField.compareAndSet(parentJob, parentState, emptyState)) {
                    return;
                }
            } while (stateField.get(parentJob) == parentState);
        }
    }

    @Override
    public final boolean isFinalState() {
        return true;
    }

    @Override
    public final JobNodeList getCompletionHandle() {
        return null;
    }

    public JobImpl getParent() {
        return getJob();
    }

    public final JobImpl getJob() {
        JobImpl result = job;
        if (result == null) {
            LateInitChecks.throwUninitialized("job");
            throw null;
        }
        return result;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + DebugStrings.hexAddress(this) + "[job@" + DebugStrings.hexAddress(getJob()) + ']';
    }
}
