/*
 * Subclasses supply runOnce. The name is fixed at construction, while queue and nextRunNanos are
 * public and left unset by this class.
 */
package unnamed;

/**
 * A named unit of work for a TaskGroup; runOnce returns the delay in ns to run again, or -1.
 */
public abstract class ScheduledTask {
    public final String name;
    public TaskGroup queue;
    public long nextRunNanos;

    protected ScheduledTask(String name) {
        this.name = name;
    }

    public abstract long runOnce();
}
