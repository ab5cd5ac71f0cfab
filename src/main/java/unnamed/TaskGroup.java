// Tasks of one group run one at a time, in order of their due time.
package unnamed;

import java.util.ArrayList;

public final class TaskGroup {
    public final TaskScheduler scheduler;
    public final String name;
    final ArrayList<ScheduledTask> tasks = new ArrayList<>();
    ScheduledTask active;

    public TaskGroup(TaskScheduler scheduler, String name) {
        this.scheduler = scheduler;
        this.name = name;
    }

    public void schedule(ScheduledTask task, long delayNanos) {
        synchronized (scheduler) {
            if (add(task, delayNanos)) scheduler.kick(this);
        }
    }

    // Queues task by due time (an earlier time wins for a queued task); true when it became first.
    boolean add(ScheduledTask task, long delayNanos) {
        task.queue = this;
        long at = System.nanoTime() + delayNanos;
        int i = tasks.indexOf(task);
        if (i != -1) {
            if (task.nextRunNanos <= at) return false;
            tasks.remove(i);
        }
        task.nextRunNanos = at;
        int p = 0;
        while (p < tasks.size() && tasks.get(p).nextRunNanos - at <= 0) p++;
        tasks.add(p, task);
        return p == 0;
    }
}
