/*
 * Clears the target's listener list when run and ignores the kind argument; because the list is
 * copy-on-write, loops already running keep their snapshot.
 */
package unnamed;

/** Kind 5 (the only kind): releases the collector, dropping its listeners. */
public final class CollectorTask implements Runnable {
    public final EventCollector target;

    public CollectorTask(int kind, EventCollector target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.listeners.clear();
    }
}
