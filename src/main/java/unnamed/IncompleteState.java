/*
 * Lets a job state say whether it is final and give its handler list.
 */
package unnamed;

/**
 * A job state before completion; a node list state returns its list as completion handle.
 */
public interface IncompleteState {
    boolean isFinalState();

    JobNodeList getCompletionHandle();
}
