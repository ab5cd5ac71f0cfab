/*
 * One ordered queue in a TaskScheduler, sorted by due time, where schedule and the scheduler's
 * workers share state under the scheduler's monitor. schedule inserts under that lock and kicks
 * the scheduler only when the new task became the head. The scheduler takes the head and marks it
 * active, and runTask re-adds the task through add.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Tasks of one group run one at a time, in order of their due time.
 */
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
        // Links the task to this group so that the scheduler and runTask can find its queue.
        task.queue = this;
        long at = System.nanoTime() + delayNanos;
        int index = tasks.indexOf(task);
        if (index != -1) {
            // If the task is already queued no later than the new time, it stays where it is and
            // nothing changes.
            if (task.nextRunNanos <= at) return false;
            tasks.remove(index);
        }
        task.nextRunNanos = at;
        int position = 0;
        while (position < tasks.size() && tasks.get(position).nextRunNanos - at <= 0) position++;
        tasks.add(position, task);
        return position == 0;
    }
}
