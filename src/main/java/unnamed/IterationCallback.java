/*
 * Called once per listener with all events gathered for it.
 */
package unnamed;

/** Delivers a listener's queued events. */
public interface IterationCallback {
    void invoke(Object listener, FrozenList events);
}
