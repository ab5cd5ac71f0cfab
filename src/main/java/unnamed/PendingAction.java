/*
 * A callback with no arguments and no result, run through perform().
 */
package unnamed;

public interface PendingAction {
    void perform();
}
