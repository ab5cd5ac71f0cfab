/*
 * Runs the tasks of TaskGroups on a thread pool, with all shared state guarded by the scheduler's
 * own monitor. Scheduling puts a group into ready, then either notifies the one waiting worker or
 * submits the shared worker runnable to the executor. A worker calls awaitNextTask under the lock
 * to take the earliest due head task. It then calls runTask, which runs the task outside the lock
 * and requeues it. At most one worker sleeps in wait at a time: the waiting flag records it, and
 * any other worker that finds nothing due ends with null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

/**
 * Runs TaskGroup tasks on worker threads (TaskRunnable kind 7) of an executor.
 */
public final class TaskScheduler {
    public static final Logger LOGGER = Logger.getLogger(TaskScheduler.class.getName());
    public final Runner backend;
    // Groups with a queued task and none running
    final ArrayList<TaskGroup> ready = new ArrayList<>();
    final TaskRunnable worker = new TaskRunnable(7, this);
    /**
     * True while one worker is blocked in wait, so that kick notifies it instead of starting
     * another worker.
     */
    boolean waiting;

    public static final class Runner {
        public final ThreadPoolExecutor executor;

        Runner(ThreadPoolExecutor executor) {
            this.executor = executor;
        }
    }

    public TaskScheduler(ThreadPoolExecutor executor) {
        backend = new Runner(executor);
    }

    // Under the lock: wakes the waiting worker, or starts one.
    void kick(TaskGroup group) {
        // A group with an active task stays out of ready until runTask puts it back, so a group
        // never runs two tasks at once.
        if (group.active == null && !ready.contains(group)) ready.add(group);
        if (waiting) notify();
        else backend.executor.execute(worker);
    }

    // Under the lock: the next due task, waiting for it; null when no task is left or another worker waits.
    public ScheduledTask awaitNextTask() {
        while (!ready.isEmpty()) {
            long now = System.nanoTime(), waitNanos = Long.MAX_VALUE;
            ScheduledTask due = null;
            boolean more = false;
            for (TaskGroup group : ready) {
                // Only each group's head is checked, because a group's tasks stay sorted by due
                // time. Example: if A's head is due in 5 ms and B's is due now, B's task is taken
                // and waitNanos becomes 5_000_000.
                long remaining = group.tasks.get(0).nextRunNanos - now;
                if (remaining > 0) waitNanos = Math.min(waitNanos, remaining);
                else if (due != null) more = true;
                else due = group.tasks.get(0);
            }
            if (due != null) {
                TaskGroup group = due.queue;
                group.tasks.remove(0);
                ready.remove(group);
                group.active = due;
                // Another worker is started when a second task is already due, or when groups
                // remain and no worker is waiting to time them.
                if (more || !waiting && !ready.isEmpty()) backend.executor.execute(worker);
                return due;
            }
            if (waiting) {
                // The waiting worker recomputes its wait; this one ends
                notify();
                return null;
            }
            waiting = true;
            try {
                // Splits the wait into milliseconds plus the 0 to 999_999 leftover nanoseconds
                // that Object.wait accepts. A notify ends the wait early, and the loop then
                // recomputes what is due.
                wait(waitNanos / 1_000_000, (int) (waitNanos % 1_000_000));
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller, and the worker ends with null.
                Thread.currentThread().interrupt();
                return null;
            } finally {
                // Cleared even on interrupt so that kick does not notify a worker that has already
                // left.
                waiting = false;
            }
        }
        return null;
    }

    // Runs task once, then queues it again when it asks to run again.
    public static void runTask(TaskScheduler scheduler, ScheduledTask task) {
        // A value of -1 means "do not requeue". It also stays -1 when runOnce throws, so a failing
        // task is dropped while its group is still released.
        long delay = -1;
        try {
            delay = task.runOnce();
        } finally {
            // Runs in finally so that active is cleared even on an exception. Otherwise kick would
            // never put the group back into ready, and its queue would stall.
            synchronized (scheduler) {
                TaskGroup group = task.queue;
                group.active = null;
                if (delay != -1) group.add(task, delay);
                // The group left ready when its task was taken, and kick skips active groups, so
                // this plain add cannot list the group twice.
                if (!group.tasks.isEmpty()) scheduler.ready.add(group);
            }
        }
    }
}
