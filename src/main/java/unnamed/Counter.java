/*
 * add updates both counts under the instance lock; the fields are volatile, so readers see the
 * latest writes without locking.
 */
package unnamed;

/** A byte counter: total since start, current since the last rate sample. */
public final class Counter {
    public volatile long current;
    public volatile long total;

    public synchronized void add(long delta) {
        total += delta;
        current += delta;
    }
}
