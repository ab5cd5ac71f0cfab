/*
 * Formats FINE log lines for scheduled tasks: the group name, the message left-justified in 22
 * columns, then the task name. It also provides a fixed-width duration formatter.
 */
package unnamed;

/**
 * FINE log lines of the task runner.
 */
public final class TaskLog {
    public static void log(ScheduledTask task, TaskGroup group, String message) {
        TaskScheduler.LOGGER.fine(group.name + " " + String.format("%-22s", message) + ": " + task.name);
    }

    // Rounds to whole µs, ms or s, right-aligned in six characters.
    public static String formatDuration(long ns) {
        // The thresholds stop rounding from showing 1000 of a unit. Example: 999_499 ns gives 999
        // µs, while 999_500 ns goes to the ms branch as 1 ms. The trailing space after "s" keeps
        // every unit two characters wide.
        String text = ns < 999_500 ? (ns + 500) / 1000 + " µs"
                : ns < 999_500_000 ? (ns + 500_000) / 1_000_000 + " ms"
                : (ns + 500_000_000) / 1_000_000_000 + " s ";
        return String.format("%6s", text);
    }
}
