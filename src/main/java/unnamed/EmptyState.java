/*
 * Always reports a final state with no handler list, since getCompletionHandle returns null.
 */
package unnamed;

/**
 * The state of a job with no handlers.
 */
public final class EmptyState implements IncompleteState {
    @Override
    public boolean isFinalState() {
        return true;
    }

    @Override
    public JobNodeList getCompletionHandle() {
        return null;
    }
}
