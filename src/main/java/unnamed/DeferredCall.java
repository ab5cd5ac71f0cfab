/*
 * A single action with no arguments or result that runs when invoke is called.
 */
package unnamed;

public interface DeferredCall {
    void invoke();
}
