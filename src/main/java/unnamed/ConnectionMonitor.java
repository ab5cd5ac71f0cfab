/*
 * Subclasses report pending work and move between states; LOCK is a single static object shared by
 * all instances.
 */
package unnamed;

/** Watches a connection; state checks and moves happen under LOCK. */
public abstract class ConnectionMonitor {
    public static final Object LOCK = new Object();

    public abstract boolean hasPendingWork();

    public abstract void moveToState(int state);
}
