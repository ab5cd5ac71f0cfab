/*
 * open() only ever sets opened to true and wakes all waiters on this monitor.
 */
package unnamed;

import java.util.function.LongSupplier;

/** Opened once; blockFor waits on it, timed by the given clock. */
public final class Signal {
    public final LongSupplier clock;
    public boolean opened;

    public Signal(LongSupplier clock) {
        this.clock = clock;
    }

    public synchronized void open() {
        opened = true;
        notifyAll();
    }

    public synchronized boolean blockFor(long timeoutMs) {
        // The clock must count milliseconds, because left is passed to wait(long). For example, a
        // clock at 1000 with timeout 100 gives end 1100, and a wakeup at 1060 waits 40 more. A
        // timeout of 0 or less returns at once.
        long end = clock.getAsLong() + timeoutMs;
        try {
            for (long left = timeoutMs; !opened && left > 0; left = end - clock.getAsLong()) wait(left);
        } catch (InterruptedException e) {
            // An interrupt keeps the thread's flag set and returns whatever opened holds at that
            // moment.
            Thread.currentThread().interrupt();
        }
        return opened;
    }
}
