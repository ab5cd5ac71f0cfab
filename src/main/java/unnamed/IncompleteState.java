// A job state before completion; a node list state returns its list as completion handle.
package unnamed;

public interface IncompleteState {
    boolean isFinalState();

    JobNodeList getCompletionHandle();
}
