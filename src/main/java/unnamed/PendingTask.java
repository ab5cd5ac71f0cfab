/*
 * Holds a single mutable Runnable and does nothing with it by itself.
 */
package unnamed;

/** A task scheduled for later, with its callback (null once detached). */
public final class PendingTask {
    public Runnable callback;
}
