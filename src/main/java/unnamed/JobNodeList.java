/*
 * List head that also serves as a job state, returning itself as the handle so handlers are added
 * to it directly.
 */
package unnamed;

/**
 * Head of a job's list of handler nodes; used as the job's state once it holds two or more.
 */
public final class JobNodeList extends LinkedNode implements IncompleteState {
    @Override
    public boolean isFinalState() {
        return true;
    }

    @Override
    public JobNodeList getCompletionHandle() {
        return this;
    }
}
